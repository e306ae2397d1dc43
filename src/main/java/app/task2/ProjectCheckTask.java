package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check if the current value is the same as the given key/value pair
 * 
 */
public class ProjectCheckTask extends BaseTask<ProjectCheckTask, Boolean> {
	/**
	 * Asks the item's camera API whether a setting equals a given value.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(ProjectCheckTask.class);
	private CameraConnectionInfo item = null;
	private String key = "";
	private String value = "";

	/**
	 * Check the remote camera's current settings versus the one provided by the user.
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ProjectCheckTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param item the gate to check
	 * @return this for chaining
	 */
	public ProjectCheckTask setItem(CameraConnectionInfo item) {
		this.item = item;
		return this;
	}

	/**
	 * @param k - the key of interest
	 * @param v - the specific value
	 * @return this for chaining
	 */
	public ProjectCheckTask setKeyValue(String k, String v) {
		this.key = k;
		this.value = v;
		return this;
	}

	@Override
	protected Boolean compute() {
		
		CameraServiceApi api = getManager().getController(item);
		
		// A missing API gives false, just like a mismatch, so callers cannot tell the two apart.
		// Set the item and the key/value first.
		return api != null && api.isSameValue(key, value);
	}
}
