package app.task2;

import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * ClipFetchTask
 * 
 */
public class ClipFetchTask extends BaseTask<ClipFetchTask, CameraServiceApi.ConnectionResult> {
	/**
	 * Deletes the files with the given ids through the camera API. The list is kept by reference.
	 */
	private List<Long> ids = new LinkedList<Long>();


	/**
	 * ClipFetchTask
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipFetchTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param ids - a list of infos
	 * @return this for chaining
	 */
	public ClipFetchTask setIds(List<Long> ids) {
		this.ids = ids;
		return this;
	}

	@Override
	protected CameraServiceApi.ConnectionResult compute() {
		return getManager().getCameraApi().deleteFiles(ids);
	}
}
