/*
 * Restarts jobs for a chosen job list. The caller sets the list and optionally connection info,
 * then compute gathers each entry's key in list order and hands the keys, with the connection
 * info, to restartJobs on the JoblistManager singleton.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.joblist.JoblistManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.common.data.classes.JoblistData;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ClearJoblistTask extends BaseTask<ClearJoblistTask, Void> {

    private List<JoblistData> joblist = null;
    private CameraConnectionInfo connectionInfo = null;
    public ClearJoblistTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    public ClearJoblistTask setJoblist(List<JoblistData> joblist) {
        this.joblist = joblist;
        return this;
    }

    public ClearJoblistTask setConnectionInfo(CameraConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
        return this;
    }

    @Override
    protected Void compute() {
        // joblist must be set before compute, since the null default makes the loop throw
        // NullPointerException; an empty list passes an empty key list.
        List<String> keys = new ArrayList<>();
        for (JoblistData data : joblist) {
            keys.add(data.getKey());
        }

        // connectionInfo stays null unless setConnectionInfo was called.
        JoblistManager.getInstance().restartJobs(keys, connectionInfo);
        return null;
    }
}
