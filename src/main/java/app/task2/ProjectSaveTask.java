package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

/**
 * ProjectSaveTask
 * 
 */
public class ProjectSaveTask extends BaseTask<ProjectSaveTask, Void> {
	/**
	 * Stops the preview of a connection's session.
	 */
	private CameraConnectionInfo project = null;


	/**
	 * ProjectSaveTask - the constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ProjectSaveTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected Void compute() {
		// use the system default if not otherwise defined
		if (project == null) {
			// The default connection is stored in the field, so later runs of this instance reuse
			// it.
			project = getManager().getConnectionInfo();
		}
		getManager().getController(project).stopPreview();
		return null;
	}
}
