package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * ClipClearTask
 * 
 */
public class ClipClearTask extends BaseTask<ClipClearTask, Void> {


	/**
	 * ClipClearTask - constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipClearTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected Void compute() {
		// Disconnects every connection the manager lists with true passed, one after another.
		for (CameraConnectionInfo item : getManager().getConnectionInfos(true)) {
			getManager().disconnect(item);
		}
		return null;
	}
}
