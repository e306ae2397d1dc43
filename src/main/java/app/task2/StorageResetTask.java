package app.task2;

import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * StorageResetTask
 * 
 */
public class StorageResetTask extends BaseTask<StorageResetTask, Void> {


	/**
	 * StorageResetTask - constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public StorageResetTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected Void compute() {
		// Clears the manager's state and saves it, so the next start does not load the old
		// connectors and credentials again. It returns null because the task has no result.
		getManager().clear();
		getManager().save();
		return null;
	}
}
