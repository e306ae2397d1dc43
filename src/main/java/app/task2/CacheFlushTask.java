package app.task2;

import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * CacheFlushTask
 * 
 */
public class CacheFlushTask extends BaseTask<CacheFlushTask, Void> {


	/**
	 * CacheFlushTask - constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public CacheFlushTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected Void compute() {
		// Releases what the manager holds. It returns null because the task has no result.
		getManager().release();
		return null;
	}
}
