package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import app.connector.model.CameraConnectionInfo;
import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

/**
 * This class sets the recording flag on the service of the current connection.
 * 
 * 
 */
public class RecordingFlagCommand extends BaseTask<RecordingFlagCommand, Void> {

    /** The enabled. */
    private boolean enabled;

    /**
     * Instantiates a new recording flag command.
     * 
     * @param activity the activity
     * @param fragment the fragment
     */
    public RecordingFlagCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
        // Defaults to true, so running without enable() or disable() sets the flag on.
        enabled = true;
    }

    /**
     * Disable.
     *
     * @return the recording flag command
     */
    public RecordingFlagCommand disable() {
        enabled = false;
        return this;
    }

    /**
     * Enable.
     *
     * @return the recording flag command
     */
    public RecordingFlagCommand enable() {
        enabled = true;
        return this;
    }

    @Override
    protected Void compute() {
        CameraConnectionInfo info = getManager().getConnectionInfo();
        CameraServiceApi op = null;
        // Wireless adapters are checked first and use the secondary service.
        if (info.isInternalWirelessAdapter() || info.isExternalWirelessAdapter()) {
            op = getManager().getExtraClipProvider();
        } else if (info.isPtpIp() || info.isMexi()) {
            // PTP/IP and MEXI use the primary service. Any other connection type leaves op null
            // and sends nothing.
            op = getManager().getCameraService();
        }
        if (op != null) {
            op.setRecording(enabled);
        }
        return null;
    }
}
