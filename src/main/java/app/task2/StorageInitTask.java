/*
 * Moves the Clip, Planning and storyboard folders from a directory under the external storage root
 * into the app's external files root, then deletes that old directory once every move has worked.
 * It returns true when the old directory is absent or all moves succeed. It returns false when
 * legacy storage is off on newer Android, when there is no files root, or when a move fails.
 */
package app.task2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.storage.file.AppDirectory;
import app.task3.BaseTask;
import app.util.AppConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

/**
 * StorageInitTask - move the legacy Content Browser Mobile folders into the
 * app's external files directory.
 * 
 */
public class StorageInitTask extends BaseTask<StorageInitTask,Boolean> {
	private static final Logger logger = LoggerFactory.getLogger(StorageInitTask.class);


	/**
	 * StorageInitTask - constructor
	 * 
	 * @param context - the global context.
	 */
	public StorageInitTask(Context context) {
		super(context);
	}

	@Override
	protected Boolean compute() throws AppDirectory.StorageException {
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.CBM_DIR;
		File rootFolder = new File(basePath);

		if (!rootFolder.isDirectory()) {
			logger.info("Content Browser Mobile directory not exists"); 
			return true;
		}

		// From Android R on, the task gives up with false and moves nothing unless legacy external
		// storage is in effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
				!Environment.isExternalStorageLegacy()) {
			logger.info("Legacy storage is unavailable");
			return false;
		}
		
		AppDirectory workspace = AppDirectory.getExternalFilesRoot();
		if (workspace == null) {
			logger.warn("getExternalStorageController is null");
			return false;
		}
		
		// migrate Clip folder
		boolean ok = true;
		File clipFolder = new File(basePath + File.separator + "Clip");
		if (clipFolder.isDirectory()) {
			// A plain rename is tried first; only when it fails does moveInto run. The first move
			// assigns ok and later ones AND into it, so one failed move keeps ok false.
			if (!clipFolder.renameTo(workspace.resolve(clipFolder.getName()))) {
				ok = workspace.moveInto(clipFolder.getName(), clipFolder);
			}
		}

		// migrate Planning folder
		File planFolder = new File(basePath + File.separator + "Planning");
		if (planFolder.isDirectory()) {
			if (!planFolder.renameTo(workspace.resolve(planFolder.getName()))) {
				ok &= workspace.moveInto(planFolder.getName(), planFolder);
			}
		}
		
		// migrate Storyboard
		File storyFolder = new File(basePath + File.separator + "storyboard");
		if (storyFolder.isDirectory()) {
			// The lowercase storyboard folder ends up as "Storyboard" in the new root.
			File newStoryFolder = workspace.resolve("Storyboard");
			if (!storyFolder.renameTo(newStoryFolder)) {
				ok &= workspace.moveInto(newStoryFolder.getName(), storyFolder);
			}
		}
		
		// purge the folder if all the treatments are done.
		if (ok) {
			// File.delete removes only an empty directory, so leftovers make this fail; the
			// failure is just logged and the task still returns true.
			if (rootFolder.delete() == false) {
				logger.info("failed to delete root folder");
			}
		}
		
		return ok;
	}
}
