/*
 * Deletes the given planning metadata items through a controller built from the task's context and
 * manager, then attaches a message map and the controller's local metadata to the returned
 * request. Call setItems before running, because the list is handed to the controller unchecked.
 */
package app.task2;

import app.connector.model.PlanningMetadata;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataMapRequest;
import app.evtavia.model.PlanningMetadataManager;

import java.util.List;
import java.util.Map;

/**
 * ItemDeleteTask - delete planning metadata items.
 * 
 */
public class ItemDeleteTask extends BaseTask<ItemDeleteTask, PlanningMetadataMapRequest> {
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(ItemDeleteTask.class);
	private List<PlanningMetadata> items;


	/**
	 * ItemDeleteTask - constructor
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ItemDeleteTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param itemList - a list of infos
	 * @return this for chaining
	 */
	public ItemDeleteTask setItems(List<PlanningMetadata> itemList) {
		this.items = itemList;
		return this;
	}

	@Override
	protected PlanningMetadataMapRequest compute() {
		PlanningMetadataController controller = new PlanningMetadataController(getContext(), getManager());
		
		// The delete result picks the message map: when it is allowed, all three arguments are
		// null; otherwise the map gets the error icon's resource id as a string and a text naming
		// result.getName().
		PlanningMetadataMapRequest result = controller.deletePlanningMetadata(items);

		PlanningMetadataManager manager = PlanningMetadataManager.getInstance();
		Map<String, String> errorMap;
		if (result.isAllowed()) {
			errorMap = manager.buildMessageMap(null, null, null);
		} else {
			errorMap = manager.buildMessageMap(null, Integer.toString(R.drawable.ic_icon_message_error), getString(R.string.error_failed_to_delete_item, result.getName()));
		}
		
		// The local metadata is read only after the delete call, so the result carries the list as
		// the controller holds it at that point.
		result.setLocalResult(controller.getLocalMetadata());
		result.setMap(errorMap);
		
		return result;
	}
}
