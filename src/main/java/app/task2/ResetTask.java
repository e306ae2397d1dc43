/*
 * Clears the thumbnail cache's record of failed keys and returns nothing, with no other work.
 */
package app.task2;

import app.cache.thumbnail.ThumbnailCache;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

public class ResetTask extends BaseTask<ResetTask, Void> {

    public ResetTask(final MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    @Override
    protected Void compute() {
        ThumbnailCache.getInstance().clearFailedKeys();
        return null;
    }

}
