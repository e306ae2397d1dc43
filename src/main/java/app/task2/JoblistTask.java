/*
 * Background task that aborts jobs through the JoblistManager singleton: either every job, or only
 * the jobs whose snapshot items are passed to setJobs. Callers configure it with the fluent
 * setters before it runs. compute returns null because the task has no result value.
 */
package app.task2;

import app.joblist.JoblistSnapshot;
import app.joblist.JoblistManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class JoblistTask extends BaseTask<JoblistTask, Void> {

    private List<JoblistSnapshot.SnapshotItem> jobs = null;
    private boolean abortAll = false;


    public JoblistTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public JoblistTask setJobs(List<JoblistSnapshot.SnapshotItem> jobs) {
        this.jobs = jobs;
        return this;
    }

    public JoblistTask setAbortAll() {
        this.abortAll = true;
        return this;
    }

    @Override
    protected Void compute() {
        // setAbortAll takes precedence over any job list. Without it, setJobs must have been
        // called, or the loop hits a null list.
        if (abortAll == false) {
            List<String> ids = new ArrayList<>();
            // Each snapshot item is read as JoblistData, and its getKey value becomes one id for
            // abortJobs. An empty list produces an empty id list.
            for(JoblistData job: jobs) {
                ids.add(job.getKey());
            }
            JoblistManager.getInstance().abortJobs(ids);
        } else {
            JoblistManager.getInstance().abortAll();
        }
        return null;
    }
}
