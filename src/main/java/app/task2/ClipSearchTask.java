/*
 * Background task that searches for devices and returns the found items as ClipSet clip items. The
 * search is driven by the manager's current selection mode.
 */
package app.task2;

import app.connector.model.DeviceInfo;
import app.device.connect.DeviceSearcher;
import app.servicelog.ClipSet;
import app.connector.model.SelectionMode;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.LoggerFactory;

import java.util.List;

public class ClipSearchTask extends BaseTask<ClipSearchTask, List<ClipSet.ClipItem>> {

    static {
        LoggerFactory.getLogger(ClipSearchTask.class);
    }

    /**
     * Connector objects for discovered addresses are created through the manager's getDeviceInfo
     * with the address and name the searcher supplies.
     */
    private final DeviceSearcher clipFinder = new DeviceSearcher() {

        @Override
        protected DeviceInfo createConnector(String addr, String name) {
            return getManager().getDeviceInfo(addr, name);
        }
    };

    public ClipSearchTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected List<ClipSet.ClipItem> compute() {
        ClipSet manager = getManager();
        SelectionMode target = manager.getSelectionMode();
        DeviceSearcher.SearchRequestSetting setting =
            new DeviceSearcher.SearchRequestSetting(1, 3000, 1, 3000);
        List<ClipSet.ClipItem> found = clipFinder.searchDevices(getContext(), target, setting);
        return found;
    }

}
