/*
 * Disconnects one target device while holding the lock on AppConstants.ConnectionState.class,
 * which DisconnectTask also takes, so the two tasks cannot change connection state at the same
 * time. The ClipSet is saved once per run. With no target set the task returns at once and saves
 * nothing.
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

public class DisconnectSingleTask extends BaseTask<DisconnectTask, Void> {

    private static final Logger LOG21 = LoggerFactory.getLogger(DisconnectSingleTask.class);

    private CameraConnectionInfo target = null;

    public DisconnectSingleTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public DisconnectSingleTask setTarget(CameraConnectionInfo target) {
        this.target = target;
        return this;
    }

    @Override
    protected Void compute() {

        if (target == null) {
            LOG21.info("mConnector null");
            return null;
        }

        synchronized (AppConstants.ConnectionState.class) {

            final ClipSet clipSet = this.getManager();

            LOG21.debug("disconnect modelname=" + target.getPrimaryDevice().getBrand() + " serialnumber=" + target.getPrimaryDevice().getFirmwareVersion());

            // A retrying target is only marked DISCONNECTED. Otherwise its default module, when
            // present, gets setLocked(false) (an abnormal close).
            if (target.isRetrying()) {
                LOG21.debug("retry to disconnected.");
                clipSet.setConnectionState(AppConstants.ConnectionState.DISCONNECTED, target.getPrimaryDevice().getBrand(), target.getPrimaryDevice().getFirmwareVersion());

            } else {

                CommunicationModuleData commModuleData = clipSet.getCommModule(target);
                // Only the default module is touched, and only when it holds a module; otherwise
                // the save below is the only effect.
                if (commModuleData.getDefaultModule().getModule() != null) {

                    LOG21.debug("wireless module=" + commModuleData.getDefaultModule().getModule());
                    commModuleData.getDefaultModule().getModule().setLocked(false);
                }
            }

            // Persists the change from either branch.
            clipSet.save();
        }
        return null;
    }
}
