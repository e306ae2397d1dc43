/*
 * Releases, in order, the camera service and then the extra clip provider that the task's manager
 * holds, skipping whichever is null; the task returns no value.
 */
package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import org.slf4j.LoggerFactory;

/**
 * This class releases the primary and secondary camera services.
 *
 */
public class CameraReleaseCommand extends BaseTask<CameraReleaseCommand, Void> {

    static {
        LoggerFactory.getLogger(CameraReleaseCommand.class);
    }

    public CameraReleaseCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected Void compute() {
        // primary
        CameraServiceApi op = getManager().getCameraService();
        if (op != null) {
            op.release();
        }

        // secondary
        op = getManager().getExtraClipProvider();
        // The same variable is reused for the second service, because both are typed as
        // CameraServiceApi and only need release.
        if (op != null) {
            op.release();
        }
        return null;
    }
}
