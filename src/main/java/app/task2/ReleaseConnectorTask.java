/*
 * Releases the default wireless module held in a connection's communication module data. connector
 * starts null, so the task falls back to the connection info from the ClipSet.
 */
package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.CommunicationModuleData;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

public class ReleaseConnectorTask extends BaseTask<ReleaseConnectorTask, Void> {

    private CameraConnectionInfo connector = null;

    public ReleaseConnectorTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }


    @Override
    protected Void compute() {

        if (this.connector == null) {
            this.connector = this.getManager().getConnectionInfo();
        }

        // The default module and its module are read without null checks, so both must exist.
        CommunicationModuleData commModuleData = this.getManager().getCommModule(this.connector);

        commModuleData.getDefaultModule().getModule().release();

        return null;
    }


}
