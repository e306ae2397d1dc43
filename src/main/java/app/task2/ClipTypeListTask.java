package app.task2;

import app.connector.model.ClipUploadStatus;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.List;

/**
 * ClipTypeListTask
 * 
 */
public class ClipTypeListTask extends BaseTask<ClipTypeListTask, List<ClipUploadStatus>> {


	/**
	 * ClipTypeListTask - constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipTypeListTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected List<ClipUploadStatus> compute() {
		// Returns the clip upload statuses from the manager's camera API, passed through
		// unchanged.
		return getManager().getCameraApi().getClipStatuses();
	}
}
