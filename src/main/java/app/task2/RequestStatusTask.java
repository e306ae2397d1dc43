package app.task2;

import app.monitor.ListenerDispatcher;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import g.e.b_2;
import g.e.c_2;
import net.taldevex.NetworkInterfaceManager;
import net.taldevex.NetworkInterfaceRefreshData;

/**
 * Refreshes network interface status and notifies listeners.
 */
public class RequestStatusTask extends BaseTask<RequestStatusTask, Void> {

    private static final b_2 LOG = c_2.a(RequestStatusTask.class);

    public RequestStatusTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    @Override
    protected Void compute() {
        NetworkInterfaceRefreshData status = NetworkInterfaceManager.getInstance().refresh();
        LOG.b("request status=" + status.getCurrentStatus());
        // onRefresh is dispatched only when the refresh reports no change.
        if (!status.isChanged()) {
            ListenerDispatcher.getInstance().onRefresh();
        }
        return null;
    }
}
