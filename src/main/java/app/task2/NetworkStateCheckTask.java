/*
 * Tells whether the network state differs from the stored one. compute reads the saved status
 * under SEARCHED_NETWORK, defaulting to NONE, refreshes the interface manager, and returns true
 * when the refreshed current status differs.
 */
package app.task2;

import c.c.b.a.c.d.PreferenceStore;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import net.taldevex.NetworkInterfaceManager;
import net.taldevex.NetworkInterfaceRefreshData;

public class NetworkStateCheckTask extends BaseTask<NetworkStateCheckTask, Boolean> {
    public NetworkStateCheckTask(final MainActivity activity, final BaseFunctionFragment target) {
        super(activity, target);
    }

    @Override
    protected Boolean compute() {
        NetworkInterfaceStatus oldStatus = PreferenceStore.get(Key.SEARCHED_NETWORK, NetworkInterfaceStatus.NONE);
        NetworkInterfaceRefreshData status = NetworkInterfaceManager.getInstance().refresh();
        // This task only reads the stored status; it does not save the refreshed one.
        return !oldStatus.equals(status.getCurrentStatus());
    }
}
