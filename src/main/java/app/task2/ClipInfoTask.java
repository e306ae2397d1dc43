package app.task2;

import app.clip.Clip;
import app.connector.model.FlaggedText;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import nrt.meta.NrtMetaLoader;

/**
 * Loads the NRT metadata of one clip as flagged text. Call setClip before running.
 */
public class ClipInfoTask extends BaseTask<ClipInfoTask, FlaggedText> {
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(ClipInfoTask.class);
	private Clip source;


	/**
	 * ClipInfoTask
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipInfoTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);
	}

	/**
	 * @param clip - Clip to read
	 * @return this for chaining
	 */
	public ClipInfoTask setClip(Clip clip) {
		this.source = clip;
		return this;
	}

	@Override
	protected FlaggedText compute() {
		// The clip is passed to the loader unchecked, so it is null when setClip was not called.
		return NrtMetaLoader.load(getManager(), source);
	}
}
