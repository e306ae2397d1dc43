/*
 * Asks the shared JoblistManager singleton to publish its current state when the task runs;
 * nothing else is changed here, and the task returns no value.
 */
package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import app.joblist.JoblistManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

public class JoblistClearCommand extends BaseTask<JoblistClearCommand, Void> {

    public JoblistClearCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected Void compute() {
        JoblistManager manager = JoblistManager.getInstance();
        manager.publishState();
        return null;
    }

}
