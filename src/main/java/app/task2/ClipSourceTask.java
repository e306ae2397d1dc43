package app.task2;

import app.cache.thumbnail.SingleExecutor;
import app.cache.thumbnail.ThumbnailCache;
import app.cache.thumbnail.ThumbnailResult;
import app.clip.Clip;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClipSourceTask
 * 
 */
public class ClipSourceTask extends BaseTask<ClipSourceTask, ThumbnailResult> {
	/**
	 * Loads or reads back the thumbnail of one clip.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(ClipSourceTask.class);
	private Clip source;
	private boolean forceLoad = false;


	/**
	 * ClipSourceTask - Task for loading a thumb.
	 * 
	 * @param activity - the Main Activity
	 * @param fragment - the Main fragment invoking the task
	 */
	public ClipSourceTask(MainActivity activity, BaseFunctionFragment fragment) {
		super(activity, fragment);

		// Runs on the executor held by SingleExecutor rather than the default one. ClipRefreshTask
		// restarts that executor.
		setExecutor(SingleExecutor.getInstance().getExecutor());
	}

	/**
	 * @param clip - the clip whose thumb is loaded
	 * @return this for chaining
	 */
	public ClipSourceTask setClip(Clip clip) {
		this.source = clip;
		return this;
	}

	/**
	 * Bypass the normal load logic, it is assumed that the thumb is in the
	 * cache.
	 * 
	 * @return this for chaining
	 */
	public ClipSourceTask enableForceLoad() {
		this.forceLoad = true;
		return this;
	}

	@Override
	protected ThumbnailResult compute() {
		ThumbnailCache loader = ThumbnailCache.getInstance();
		// A clip already marked failed is reported as failed with no bitmap, and no new load is
		// tried.
		if (loader.isFailed(source)) {
			return new ThumbnailResult(source, true, null);
		} else if (forceLoad == false) {
			return loader.getThumbnail(source, getManager().getThumbnailProvider());
		} else {
			// Force load skips the camera and reads only the cache, keyed by the clip's effective
			// UMID.
			return new ThumbnailResult(source, false, loader.getCachedBitmap(source.getEffectiveUmid()));
		}
	}
}
