/*
 * Disconnects either every device that is connected or retrying, or a single target, holding the
 * same ConnectionState class lock as DisconnectSingleTask. A retrying device is only marked
 * DISCONNECTED; any other has its default module locked with setLocked(true), the reverse of the
 * single task's setLocked(false). The ClipSet is saved once after all devices are handled.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import app.util.AppConstants;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class DisconnectTask extends BaseTask<DisconnectTask, Void> {

    private static final Logger LOG19 = LoggerFactory.getLogger(DisconnectTask.class);

    private CameraConnectionInfo target = null;
    private boolean disconnectAll = false;

    public DisconnectTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public DisconnectTask setTarget(CameraConnectionInfo target) {
        this.target = target;
        return this;
    }

    public DisconnectTask enableDisconnectAll() {
        this.disconnectAll = true;
        return this;
    }

    @Override
    protected Void compute() {

        synchronized (AppConstants.ConnectionState.class) {

            final ClipSet clipSet = this.getManager();

            // Candidates are gathered before any state changes. disconnectAll takes precedence
            // over target, and with neither set the list stays empty and only the save runs.
            final List<CameraConnectionInfo> tmp = new ArrayList<>();

            if (this.disconnectAll) {
                for (CameraConnectionInfo connector : clipSet.getDevices()) {
                    // Devices that are neither connected nor retrying are skipped.
                    if (connector.isConnected() || connector.isRetrying()) {
                        tmp.add(connector);
                    }
                }
            } else if (this.target != null) {
                tmp.add(this.target);
            }

            for (final CameraConnectionInfo device : tmp) {

                LOG19.debug("disconnect modelname=" + device.getPrimaryDevice().getBrand() + " serialnumber=" + device.getPrimaryDevice().getFirmwareVersion());

                if (device.isRetrying()) {
                    LOG19.debug("retry to disconnected.");
                    clipSet.setConnectionState(AppConstants.ConnectionState.DISCONNECTED, device.getPrimaryDevice().getBrand(), device.getPrimaryDevice().getFirmwareVersion());

                } else {

                    CommunicationModuleData commModuleData = clipSet.getCommModule(device);
                    // A device whose default module holds no module is skipped without error.
                    if (commModuleData.getDefaultModule().getModule() != null) {

                        LOG19.debug("wireless module=" + commModuleData.getDefaultModule().getModule());
                        commModuleData.getDefaultModule().getModule().setLocked(true);
                    }
                }

            }

            clipSet.save();
        }
        return null;
    }
}
