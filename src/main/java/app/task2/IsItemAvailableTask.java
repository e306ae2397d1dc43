/*
 * Reports whether a clip can receive NRT data. compute picks the internal or external thumbnail
 * provider by the clip's location. Only when that provider exists does it ask the connection info
 * whether putting NRT data is supported for that side.
 */
package app.task2;

import app.clip.Clip;
import app.task3.BaseTask;
import app.thumbnail.ThumbnailProvider;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

public class IsItemAvailableTask extends BaseTask<IsItemAvailableTask, Boolean> {

    private Clip item = null;

    public IsItemAvailableTask(MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    public IsItemAvailableTask setClip(Clip item) {
        this.item = item;
        return this;
    }

    @Override
    protected Boolean compute() {
        boolean result = false;
        // item must be set via setClip before compute; with no provider the result stays false.
        ThumbnailProvider thumbnailProvider = item.isInternal() ? getManager().getInternalSource() : getManager().getExternalSource();
        if (thumbnailProvider != null) {
            result = getManager().getConnectionInfo().supportsPutNrtData(item.isInternal());
        }
        return result;
    }
}
