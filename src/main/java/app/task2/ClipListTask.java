package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * ClipListTask - obtain the list of connection infos.
 * 
 */
public class ClipListTask extends BaseTask<ClipListTask, List<CameraConnectionInfo>> {
	/**
	 * Lists the connection infos known to the manager.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(ClipListTask.class);
	private boolean includeHidden = false;


	/**
	 * ClipListTask - constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipListTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected List<CameraConnectionInfo> compute() {
		// includeHidden has no setter and stays false here, while ClipMapTask and ClipClearTask
		// pass true.
		return getManager().getConnectionInfos(includeHidden);
	}
}
