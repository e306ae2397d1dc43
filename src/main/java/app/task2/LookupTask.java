package app.task2;

import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataCreateResult;

/**
 * LookupTask
 * 
 */
public class LookupTask extends BaseTask<LookupTask, PlanningMetadataCreateResult> {
	/**
	 * Creates a planning metadata item with a name, attached to a clip id.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(LookupTask.class);
	private String name = "";
	private long clipId = 0L;

	
	/**
	 * LookupTask - create a planning metadata item.
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public LookupTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param clipId - attach to this clip
	 * @return this for chaining
	 */
	public LookupTask setClipId(long clipId) {
		this.clipId = clipId;
		return this;
	}
	
	/**
	 * @param name - the item name of choice
	 * @return this for chaining
	 */
	public LookupTask setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	protected PlanningMetadataCreateResult compute() {
		// A new controller is built for each run from the context and manager. Set the name and
		// clip id before running, or their defaults are sent.
		PlanningMetadataController controller = new PlanningMetadataController(getContext(), getManager());
		
		return controller.createPlanningMetadata(name, clipId);
	}
}
