/*
 * Adds the clips set through setEntries to the shared JoblistManager. Each clip is wrapped in a
 * JoblistData built from the manager's thumbnail provider and connection info. Completed jobs are
 * removed first and chunk clips are skipped. The result is false if the list does not fit or an
 * add fails.
 */
package app.task2;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.List;

import app.clip.Clip;
import app.connector.model.CameraConnectionInfo;
import app.joblist.JoblistManager;
import app.task3.BaseTask;
import app.thumbnail.ThumbnailProvider;
import app.ui.function.BaseFunctionFragment;

public class JoblistAddCommand extends BaseTask<JoblistAddCommand, Boolean> {

    public JoblistAddCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    /**
     * Must be set before the task runs, because compute calls size() on it with no null check.
     */
    private List<Clip> entries = null;

    /**
     * Sets the clips to add to the joblist.
     *
     * @param list the clips
     * @return the joblist add command
     */
    public JoblistAddCommand setEntries(List<Clip> list) {
        entries = list;
        return this;
    }

    @Override
    protected Boolean compute() {

        // Starts true, so an empty list, or one holding only chunks, returns true.
        boolean result = true;
        ThumbnailProvider provider = getManager().getThumbnailProvider();
        CameraConnectionInfo info = getManager().getConnectionInfo();

        JoblistManager manager = JoblistManager.getInstance();
        if (!manager.canAddJobs(entries.size())) {
            return false;
        }
        manager.removeCompleted();
        for (Clip data : entries) {
            if (data.isChunk()) {
                continue;
            }
            result = manager.addJob(new JoblistData(provider, info, data));
            if (!result) {
                // stop at the first job that could not be added
                break;
            }
        }
        return result;
    }
}
