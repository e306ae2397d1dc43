/*
 * Runs and manages the service-log upload as an Android JobScheduler job. scheduleJob registers a
 * job whose id is the JobId ordinal, with a minimum delay, any network required, and persistence
 * set by isRestart, and skips registering when a job with that id is already pending. When the
 * system later calls onStartJob with that id, the service either starts an asynchronous upload
 * whose callback deletes the logs and calls jobFinished, or deletes the logs and cancels the job.
 * The Context constructor lets app code create an instance just to call scheduleJob or cancelJob.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import app.servicelog.ServiceLogManager;
import app.task2.LogUploadTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * BackgroundService.
 */
public class BackgroundService extends JobService {
    private static final Logger logger = LoggerFactory.getLogger(BackgroundService.class);

    /** List of JOB ID */
    public static enum JobId {
        /** ServiceLog */
        SERVICE_LOG;
    }

    /**
     * Returns true only when an upload was started, which tells the system the job keeps running
     * until jobFinished is called; any other path, including a caught exception, returns false and
     * ends the job at once.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        logger.info("onStartJob");

        boolean isJobRunning = false;
        try {
            int jobId = params.getJobId();
            // Job ids are enum ordinals, so SERVICE_LOG is id 0; reordering or inserting JobId
            // constants changes the id that already-persisted jobs carry.
            if (jobId == JobId.SERVICE_LOG.ordinal()) {
                final ServiceLogManager serviceLogManager = new ServiceLogManager(getApplicationContext());
                // プライバシーポリシー同意済みの場合のみJobを実施
                if (serviceLogManager.canSend()) {
                    serviceLogManager.uploadLogs(new LogUploadTask.UploadListener() {
                        @Override
                        public void onComplete(Boolean isSuccess) {
                            if (Boolean.TRUE.equals(isSuccess)) {
                                logger.info("Success to send service log");
                            } else {
                                logger.info("Fail to send service log");
                            }

                            // Logs are deleted whether or not the upload succeeded, so a failed
                            // upload is not retried with the same logs.
                            serviceLogManager.deleteAll();

                            // Passing false as wantsReschedule tells the system not to reschedule
                            // this run; the job is finished only here, inside the upload callback.
                            jobFinished(params, false);
                            logger.info("jobFinished");
                        }
                    }, null);
                    // Set after uploadLogs returns so that the method reports the job as still
                    // running while the callback is pending.
                    isJobRunning = true;
                } else {
                    logger.info("Privacy policy is not agreed");
                    // Without consent the stored logs are discarded and the scheduled job is
                    // removed, so it does not fire again until scheduleJob is called anew.
                    serviceLogManager.deleteAll();
                    cancelJob(JobId.SERVICE_LOG);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        return isJobRunning;
    }

    /**
     * Returning true asks the system to reschedule the job when it is stopped before jobFinished
     * was called.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        logger.info("onStopJob");
        return true;
    }

    /**
     * BackgroundService.
     */
    public BackgroundService() {
    }

    /**
     * BackgroundService.
     *
     * @param context Context.
     */
    public BackgroundService(Context context) {
        // Attaching the context makes getApplicationContext usable on an instance the system did
        // not create, which scheduleJob and cancelJob rely on.
        super.attachBaseContext(context);
    }

    /**
     * スケジューラを作成.
     *
     * @param jobId JobIDを指定
     * @param latencyTime 開始までの時間
     * @param isRestart 端末起床時にジョブを再実行するか
     * @return ジョブの実行結果を返却
     */
    public boolean scheduleJob(final JobId jobId, final long latencyTime, final boolean isRestart) {
        // Returns true only when a new job was actually registered and the scheduler answered
        // RESULT_SUCCESS. If a job with the same id is already pending, scheduleResult stays
        // RESULT_FAILURE and false is returned even though the job exists, for example a second
        // call with SERVICE_LOG while id 0 is pending.
        boolean result = false;
        final Context context = getApplicationContext();
        if (null != context) {
            final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null && context != null) {
                List<Integer> jobList = new ArrayList<Integer>();
                // Collects the ids of all pending jobs so the duplicate check below can avoid
                // replacing an existing job, which would restart its latency.
                for (JobInfo job : scheduler.getAllPendingJobs()) {
                    jobList.add(job.getId());
                    logger.debug("Registered Job : " + job.getId());
                }

                int scheduleResult = JobScheduler.RESULT_FAILURE;

                // latencyTime is passed to setMinimumLatency, which takes milliseconds.
                JobInfo jobInfo = new JobInfo.Builder(jobId.ordinal(), new ComponentName(context, BackgroundService.class))
                        .setMinimumLatency(latencyTime)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPersisted(isRestart)
                        .build();

                if (!jobList.contains(jobId.ordinal())) {
                    scheduleResult = scheduler.schedule(jobInfo);
                    logger.debug("Create Job -> ID : " + jobId.ordinal() + " , Result : "
                            + ((scheduleResult == JobScheduler.RESULT_SUCCESS) ? "SUCCESS" : "FAIL"));
                }

                if (scheduleResult == JobScheduler.RESULT_SUCCESS) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * ジョブをキャンセル.
     *
     * @param jobId jobId.
     */
    public void cancelJob(final JobId jobId) {
        // Any exception is printed and swallowed, so callers get no signal that cancelling failed.
        try {
            final JobScheduler scheduler = (JobScheduler) getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null && null != jobId) {
                scheduler.cancel(jobId.ordinal());
                logger.debug("ServiceLog is canceled");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
