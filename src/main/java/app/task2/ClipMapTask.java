package app.task2;

import app.connector.model.CameraConnectionInfo;
import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import camera.monitor.status.ConnectorStatus;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ClipMapTask - obtain a list with the status of devices.
 * 
 */
public class ClipMapTask extends BaseTask<ClipMapTask,Map<CameraConnectionInfo, ConnectorStatus>> {


	/**
	 * ClipMapTask - constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipMapTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	@Override
	protected Map<CameraConnectionInfo, ConnectorStatus> compute() {
		ClipSet parent = getManager();
		List<CameraConnectionInfo> dict = parent.getConnectionInfos(true);
		// LinkedHashMap keeps the order of getConnectionInfos. Each status is copied under the
		// ConnectorStatus class lock, so the map holds snapshots taken together.
		Map<CameraConnectionInfo, ConnectorStatus> result = new LinkedHashMap<CameraConnectionInfo, ConnectorStatus>();
		synchronized (ConnectorStatus.class) {
			for (CameraConnectionInfo gate : dict) {
				result.put(gate, parent.getController(gate).getModel().copy());
			}
		}
		return result;
	}
}
