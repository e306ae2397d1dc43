package app.task2;

import app.connector.model.PlanningMetadata;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataInfo;
import planning.metadata.PlanningMetadataMapGetRemoteResult;

import java.util.Map;

/**
 * PlanningMetadataTask
 * 
 */
public class PlanningMetadataTask extends BaseTask<PlanningMetadataTask, PlanningMetadataInfo> {
	/**
	 * Loads a planning metadata item and, for a remote item, can attach its remote metadata.
	 */
	private static final Logger logger = LoggerFactory.getLogger(PlanningMetadataTask.class);
	private PlanningMetadata metadataItem = null;
	private boolean forceRefresh = false;
	private boolean validate = false;
	private boolean reuse;
	private Map<String, String> extraParams;


	/**
	 * PlanningMetadataTask - load a planning metadata item.
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public PlanningMetadataTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param item - the source clip
	 * @return this for chaining
	 */
	public PlanningMetadataTask setItem(PlanningMetadata item) {
		this.metadataItem = item;
		return this;
	}

	/**
	 * @param flag   - validate the metadata on load?
	 * @return this for chaining
	 */
	public PlanningMetadataTask setValidate(boolean flag) {
		this.validate = flag;
		return this;
	}

	/**
	 * @param flag   - force a refresh on load?
	 * @return this for chaining
	 */
	public PlanningMetadataTask setForceRefresh(boolean flag) {
		this.forceRefresh = flag;
		return this;
	}
	
	/**
	 * @param flag   - fetch the remote metadata for a remote item?
	 * @return this for chaining
	 */
	public PlanningMetadataTask setReuse(boolean flag) {
		this.reuse = flag;
		return this;
	}
	
	/**
	 * @param map   - the param map
	 * @return this for chaining
	 */
	public PlanningMetadataTask setExtraParams(Map<String, String> map) {
		this.extraParams = map;
		return this;
	}

	@Override
	protected PlanningMetadataInfo compute() {
		// metadataItem must be set before running, since it is used here without a check.
		logger.debug("PlanningMetadataLoadTask fileName=" + metadataItem.getFileName());
		PlanningMetadataController controller = new PlanningMetadataController(getContext(), getManager());
		
		PlanningMetadataInfo parseResult = controller.loadMetadata(metadataItem, forceRefresh, validate);
		
		// An active item returns at once with the extra params. No remote result is set on it.
		if (parseResult.isActive()) {
			// if already active, return early with load result.
			parseResult.setMap(extraParams);
			return parseResult;
		}
		
		PlanningMetadataMapGetRemoteResult remoteResult = null;
		// A non-remote item keeps a null remote result. A remote one gets fetched data only when
		// reuse is set; otherwise it gets a placeholder of nulls.
		if (parseResult.isRemote()) {
			if (reuse) {
				remoteResult = controller.getRemoteMetadata();
			} else {
				remoteResult = new PlanningMetadataMapGetRemoteResult(null, null, null, "");
			}
		}
		// extraParams is passed as given and may be null if setExtraParams was never called.
		parseResult.setMap(extraParams);
		parseResult.setRemoteResult(remoteResult);
		return parseResult;
	}
	
	
}
