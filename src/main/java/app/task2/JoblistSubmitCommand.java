package app.task2;

import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.joblist.JoblistManager;
import app.joblist.JoblistSnapshot.SnapshotItem;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

/**
 * This class deletes the given entries from the joblist.
 * 
 */
public class JoblistSubmitCommand extends BaseTask<JoblistSubmitCommand, Void> {

    /** The joblists. */
    private List<SnapshotItem> joblists;

    /**
     * Instantiates a new joblist submit command.
     * 
     * @param activity the activity
     * @param fragment the fragment
     */
    public JoblistSubmitCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
        // setJoblists must run before compute. With null, the loop in compute throws a
        // NullPointerException.
        joblists = null;
    }

    /**
     * Sets the joblists.
     *
     * @param joblists the new joblists as {@link SnapshotItem}
     * @return the joblist submit command
     */
    public JoblistSubmitCommand setJoblists(List<SnapshotItem> joblists) {
        // The list is kept as passed and read only when compute runs.
        this.joblists = joblists;
        return this;
    }

    @Override
    protected Void compute() {
        List<String> list = new ArrayList<String>();
        // Each SnapshotItem is read as JoblistData to get its key. An empty list still calls
        // deleteJobs with an empty key list.
        for (JoblistData data : joblists) {
            list.add(data.getKey());
        }
        JoblistManager.getInstance().deleteJobs(list);
        return null;
    }

}
