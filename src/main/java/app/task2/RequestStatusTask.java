/*
 * Refreshes the network interface state and logs the current status. Only when the refresh reports
 * no change does it tell the ListenerDispatcher singleton to refresh.
 */
package app.task2;

import app.monitor.ListenerDispatcher;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import net.taldevex.NetworkInterfaceManager;
import net.taldevex.NetworkInterfaceRefreshData;

public class RequestStatusTask extends BaseTask<RequestStatusTask, Void> {

    private static final Logger LOG = LoggerFactory.getLogger(RequestStatusTask.class);

    public RequestStatusTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    @Override
    protected Void compute() {
        NetworkInterfaceRefreshData status = NetworkInterfaceManager.getInstance().refresh();
        LOG.info("request status=" + status.getCurrentStatus());
        // A changed status skips onRefresh entirely in this task.
        if (!status.isChanged()) {
            ListenerDispatcher.getInstance().onRefresh();
        }
        return null;
    }
}
