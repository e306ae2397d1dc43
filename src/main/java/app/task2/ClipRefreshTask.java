package app.task2;

import app.cache.thumbnail.SingleExecutor;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * ClipRefreshTask
 * 
 */
public class ClipRefreshTask extends BaseTask<ClipRefreshTask, Void> {


	/**
	 * ClipRefreshTask
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipRefreshTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected Void compute() {
		// Restarts the executor that ClipSourceTask uses for thumbnails. This task has no result.
		SingleExecutor.getInstance().restart();
		return null;
	}
}
