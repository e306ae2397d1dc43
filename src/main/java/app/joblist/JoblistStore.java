/*
 * Keeps the job list in memory, guarded by this object's lock, and saves copies of it to
 * PreferenceStore after each change. JoblistManager changes it from the caller's side while the
 * worker thread blocks in takeNextJob; addJob and restartJobs count down a latch to wake that
 * thread. Job status moves between WAIT, TRANSFERRING and states such as FAILED, ABORTED,
 * COMPLETED or DELETED. Loading from preferences turns leftover WAIT or TRANSFERRING jobs into
 * FAILED.
 */
package app.joblist;

import app.connector.model.CameraConnectionInfo;
import c.c.b.a.c.d.PreferenceStore;
import app.thumbnail.ThumbnailProvider;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.common.data.classes.JoblistDestination;
import com.draratro.promobile.ctbm.common.data.classes.JoblistStatus;
import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * In memory store for joblist objects and persistence.
 *
 */
public class JoblistStore {

    private static final Logger log = LoggerFactory.getLogger(JoblistStore.class);
    private final List<JoblistData> jobs;
    /**
     * Replaced with a fresh one-count latch on every pass of takeNextJob; while it is still null,
     * wakeups are only logged.
     */
    private CountDownLatch latch;

    public JoblistStore() {
        // The unchecked cast relies on the preference holding a list of JoblistData; when the key
        // is absent, the fresh empty list is used.
        jobs = (List<JoblistData>) PreferenceStore.get(Key.JOB_LIST_DATA, new ArrayList<JoblistData>());

        // jobs still waiting or transferring from a previous run are marked as failed
        for (JoblistData info : jobs) {
            if (JoblistStatus.TRANSFERRING.equals(info.getStatus())
                    || JoblistStatus.WAIT.equals(info.getStatus())) {
                info.setStatus(JoblistStatus.FAILED);
            }

            if(info.getDestination() == null){
                info.setDestination(JoblistDestination.APP_STORAGE);
            }
        }
    }

    /**
     * Each record is copied through the JoblistData copy constructor before saving, so the saved
     * list is distinct from the live one.
     */
    private void persist() {
        ArrayList<JoblistData> persistList = new ArrayList<>();
        for (JoblistData data : jobs) {
            persistList.add(new JoblistData(data));
        }
        PreferenceStore.put(Key.JOB_LIST_DATA, persistList);
    }

    public synchronized JoblistSnapshot snapshot(JoblistWorker worker) {
        List<JoblistData> copy = new ArrayList<>();
        for (JoblistData data : jobs) {
            copy.add(new JoblistData(data));
        }
        return new JoblistSnapshot(copy, worker != null ? worker.getRevision() : 0);
    }

    public synchronized void removeJobs(List<String> keys) {
        for (String key : keys) {
            for (JoblistData job : jobs) {
                // The break is required, because removing from the list inside its for-each loop
                // would make the next iteration throw ConcurrentModificationException. Only the
                // first job per key is removed, and unknown keys are ignored.
                if (key.equals(job.getKey())) {
                    job.setStatus(JoblistStatus.DELETED);
                    jobs.remove(job);
                    break;
                }
            }
        }
        persist();
    }

    public synchronized void failPending() {
        for (JoblistData data : jobs) {
            if (JoblistStatus.WAIT.equals(data.getStatus()) ||
                    JoblistStatus.TRANSFERRING.equals(data.getStatus())) {
                data.setStatus(JoblistStatus.FAILED);
            }
        }
        persist();
    }

    /**
     * Counts every job that is not COMPLETED, including failed and aborted ones, against a limit
     * of 100. With 95 such jobs, adding 5 gives 100 and passes; adding 6 gives 101 and fails.
     */
    public boolean canAccept(int size) {
        int nopass = 0;
        for (JoblistData info : jobs) {
            if (!JoblistStatus.COMPLETED.equals(info.getStatus())) {
                nopass++;
            }
        }
        log.debug("jobEntryIsConfirm totalJob=" + jobs.size() + " ,incompleteJob="
                + nopass + " ,newJob=" + size);
        return nopass + size <= 100;
    }

    public List<JoblistData> filterNotTransferring(List<JoblistData> items) {
        List<JoblistData> goods = new ArrayList<>();
        for (JoblistData item : items) {
            if (this.isNotTransferring(item)) {
                goods.add(item);
            }
        }
        return goods;
    }

    public synchronized boolean addJob(JoblistData job) {
        boolean ret = false;
        // This limit counts all jobs, completed ones too, unlike canAccept. When the list is full
        // the job is dropped and false is returned, but the list is still persisted.
        if (jobs.size() < 100) {
            jobs.add(job);
            ret = true;
            log.debug("add countDown()");
            // Wakes a worker blocked in takeNextJob so that it rescans and finds the new job.
            if (latch != null) {
                latch.countDown();
            } else {
                log.debug("mLatch null");
            }
        }
        persist();
        return ret;
    }

    public synchronized void abortPending() {
        for (JoblistData job : jobs) {
            if (JoblistStatus.WAIT.equals(job.getStatus())
                    || JoblistStatus.TRANSFERRING.equals(job.getStatus())) {
                job.setStatus(JoblistStatus.ABORTED);
            }
        }
        persist();
    }

    public boolean isNotTransferring(JoblistData item) {
        return !JoblistStatus.TRANSFERRING.equals(item.getStatus());
    }

    /**
     * Walking backwards and inserting at index 0 keeps the caller's order at the front. For keys
     * [A, B, C], C is moved first, then B, then A, giving A, B, C ahead of the rest. A
     * transferring job keeps its status but is still moved.
     */
    public synchronized void restartJobs(List<String> keys, CameraConnectionInfo connectionInfo) {
        // walk the keys backwards and move each job to the front, so the first key ends up first
        for (int s = keys.size() - 1; s >= 0; s--) {
            String key = keys.get(s);
            JoblistData job = null;
            for (JoblistData entry : jobs) {
                if (key.equals(entry.getKey())) {
                    job = entry;

                    // source device must match connected device for job to be set to wait
                    if (isNotTransferring(entry)) {
                        // A job is re-queued only when its recorded model and serial match the
                        // connected device; otherwise it is marked failed at once instead of
                        // waiting.
                        if (isDeviceConnected(entry.getDeviceModelName(), entry.getDeviceSerialNumber(), connectionInfo)) {
                            entry.setStatus(JoblistStatus.WAIT);
                        } else {
                            entry.setStatus(JoblistStatus.FAILED);
                        }
                    }

                    break;
                }
            }
            if (job != null) {
                jobs.remove(job);
                jobs.add(0, job);
            }
        }
        log.debug("restart countDown()");
        // Counts down even when no key matched, which only makes the waiting worker rescan.
        if (latch != null) {
            latch.countDown();
        } else {
            log.debug("mLatch null");
        }
        persist();
    }

    private boolean isDeviceConnected(String modelName, String serialNumber, CameraConnectionInfo connectionInfo) {
        boolean result = false;
        // A null connection means no device, so every restarted job that is not transferring
        // fails.
        if (connectionInfo != null && connectionInfo.matchesModelAndSerial(true, modelName, serialNumber)) {
            result = true;
        }
        log.debug("isConnected modelName=" + modelName + " ,serialNumber=" + serialNumber + " , result=" + result);

        return result;
    }

    public synchronized void abortJobs(List<String> keys) {
        // abort the selected jobs that are waiting or transferring
        for (String key : keys) {
            for (JoblistData entry : jobs) {
                if (key.equals(entry.getKey())) {

                    if (JoblistStatus.TRANSFERRING.equals(entry.getStatus())
                            || JoblistStatus.WAIT.equals(entry.getStatus())) {
                        entry.setStatus(JoblistStatus.ABORTED);
                    }

                    break;
                }
            }
        }
        persist();
    }

    /**
     * Blocks until a waiting job from the given device exists, marks it transferring and returns
     * it. Each pass creates the latch under the lock before scanning, so an addJob or restartJobs
     * that runs after the scan still counts down the latch that will be awaited, and no wakeup is
     * lost. The wait happens outside the lock so those methods can enter. Interrupting the thread
     * ends the wait with InterruptedException.
     */
    public JoblistData takeNextJob(String modelName, String serialNumber, boolean canWait, Listener listener) throws InterruptedException {
        JoblistData next = null;
        boolean waited = false;
        boolean queueDone = false;
        do {
            synchronized (this) {
                latch = new CountDownLatch(1);
                for (JoblistData j : jobs) {
                    if (JoblistStatus.WAIT.equals(j.getStatus())) {
                        // source device must match connected device for job to proceed
                        if (!modelName.equals(j.getDeviceModelName()) || !serialNumber.equals(j.getDeviceSerialNumber())) {
                            // mark as failed, proceed with next job
                            j.setStatus(JoblistStatus.FAILED);
                            // Waiting jobs from another device are failed during the scan, and the
                            // scan moves on to the next waiting job.
                            continue;
                        } else {
                            next = j;
                            next.setStatus(JoblistStatus.TRANSFERRING);
                            // onQueueReady fires only when this call has already waited at least
                            // once.
                            if (waited) {
                                listener.onQueueReady();
                            }
                        }
                        break;
                    }
                }
            }
            if (next == null) {
                synchronized (this) {
                    // onQueueEmpty fires at most once per call and only when canWait is true;
                    // later empty passes wait silently.
                    if (canWait && !queueDone) {
                        queueDone = true;
                        listener.onQueueEmpty();
                    }
                }
                log.debug("getNextData await()");
                latch.await();
                waited = true;
            }
        } while (next == null);
        synchronized (this) {
            persist();
        }
        return next;
    }

    public synchronized void setJobStatus(JoblistData info, JoblistStatus joblistStatus) {
        info.setStatus(joblistStatus);
        persist();
    }

    public synchronized void removeCompleted() {
        List<String> del = new ArrayList<>();
        for (JoblistData job : jobs) {
            if (JoblistStatus.COMPLETED.equals(job.getStatus())) {
                del.add(job.getKey());
            }
        }
        // Nothing happens when no job is completed; otherwise removeJobs drops those jobs and
        // saves the list.
        if (del.size() > 0) {
            removeJobs(del);
            persist();
        }
    }

    public synchronized void resolveUris(ThumbnailProvider thumbnailProvider) {
        for (JoblistData data : jobs) {
            boolean urisChanged = false;
            List<String> newUris = new LinkedList<>();
            for (String uri : data.getUriList()) {
                String newUri = thumbnailProvider.resolveUri(uri);
                newUris.add(newUri);
                if (!uri.equals(newUri)) {
                    urisChanged = true;
                }
            }
            if (urisChanged) {
                data.replaceUriList(newUris);
            }
        }
    }

    /**
     * Both callbacks run while the store's lock is held, on the thread that calls takeNextJob.
     */
    public interface Listener {
        void onQueueEmpty();
        void onQueueReady();
    }

}
