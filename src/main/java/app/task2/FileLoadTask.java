package app.task2;

import app.evtavia.model.PlanningMetadataManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import planning.metadata.PlanningCreateConfig;
import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataMapGetLocalResult;
import planning.metadata.PlanningMetadataMapGetRemoteResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * FileLoadTask
 * 
 */
public class FileLoadTask extends BaseTask<FileLoadTask, PlanningCreateConfig> {
	/**
	 * Reads a planning metadata file and can also gather the local and remote metadata.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(FileLoadTask.class);
	private String path = null;
	private boolean forceCreate;
	private boolean withMetadata = false;


	/**
	 * FileLoadTask - read a planning metadata file.
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public FileLoadTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param itemPath the file source
	 * @return this for chaining
	 */
	public FileLoadTask setPath(String itemPath) {
		this.path = itemPath;
		return this;
	}

	/**
	 * @param flag also load the local and remote metadata?
	 * @return this for chaining
	 */
	public FileLoadTask setWithMetadata(boolean flag) {
		this.withMetadata = flag;
		return this;
	}

	/**
	 * @param flag fetch the remote metadata?
	 * @return this for chaining
	 */
	public FileLoadTask setForceCreate(boolean flag) {
		this.forceCreate = flag;
		return this;
	}

	@Override
	protected PlanningCreateConfig compute() throws IOException {
		PlanningMetadataController controller = new PlanningMetadataController(getContext(), getManager());
		
		// This failure result, with its error text, is returned when no path is set.
		PlanningCreateConfig result = new PlanningCreateConfig(false, "", "", getString(R.string.error_failed_to_get_file));

		PlanningMetadataMapGetLocalResult local = null;
		PlanningMetadataMapGetRemoteResult remote = null;
		Map<String, String> metaMap = new HashMap<String,String>();
		
		String storePath = path;
		if (storePath != null) {
			// import the metadata file at the given path into the planning folder
			result = controller.importMetadataFile(storePath);
			// Without withMetadata, local and remote stay null and the map stays empty.
			if (withMetadata) {
				local = controller.getLocalMetadata();
				// The remote metadata is fetched only when forceCreate is set. Otherwise a
				// placeholder of nulls is used, so the caller gets a result and not null.
				if (forceCreate) {
					remote = controller.getRemoteMetadata();
				} else {
					remote = new PlanningMetadataMapGetRemoteResult(null, null, null, "");
				}
				metaMap = PlanningMetadataManager.getInstance().buildMessageMap(null, null, null);
			}
		}
		result.setMap(metaMap);
		result.setRemoteResult(remote);
		result.setLocalResult(local);
		// The remote flag records forceCreate even when no path was set or the read failed.
		result.setRemoteFlag(forceCreate);
		return result;
	}
}
