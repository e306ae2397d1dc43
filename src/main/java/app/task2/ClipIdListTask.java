package app.task2;

import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * ClipIdListTask
 * 
 */
public class ClipIdListTask extends BaseTask<ClipIdListTask, CameraServiceApi.ConnectionResult> {
	/**
	 * Copies the files with the given ids through the camera API.
	 */
	private List<Long> ids = new LinkedList<Long>();


	/**
	 * ClipIdListTask
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipIdListTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param ids - a list of infos
	 * @return this for chaining
	 */
	public ClipIdListTask setIds(List<Long> ids) {
		// The list is kept by reference, so changes made before compute runs are seen.
		this.ids = ids;
		return this;
	}

	@Override
	protected CameraServiceApi.ConnectionResult compute() {
		return getManager().getCameraApi().copyFiles(ids);
	}
}
