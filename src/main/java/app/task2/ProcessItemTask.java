/*
 * Renames a clip and returns the refreshed clip list. A local clip goes through
 * LocalClipLoader.renameClip, any other clip through the camera API's isMatch with the drive key,
 * the old name and the new name. A null return means the rename did not succeed, which includes
 * chunk clips, since they are never renamed. On success the thumbnail cache's failed keys are
 * cleared and the list is reloaded.
 */
package app.task2;

import app.cache.thumbnail.ThumbnailCache;
import app.clip.Clip;
import app.clip.ClipListResult;
import app.clip.ClipLoader;
import app.clip.LocalClipLoader;
import app.device.callback.CameraServiceApi;
import app.device.connect.ConnectorNameCollector;
import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessItemTask extends BaseTask<ProcessItemTask, ClipListResult> {

    private static final Logger LOG = LoggerFactory.getLogger(ProcessItemTask.class);

    private Clip item;
    private String name;

    public ProcessItemTask(final MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    /**
     * Both values must be set before compute; item is dereferenced without a check.
     */
    public ProcessItemTask setItemAndName(Clip item, String name) {
        this.item = item;
        this.name = name;
        return this;
    }

    @Override
    protected ClipListResult compute() {
        LOG.info("process : mName = " + name);
        simple();

        Boolean result = false;
        if (!item.isChunk()) {
            if (item.isLocal()) {
                result = new LocalClipLoader().renameClip(getContext(), item, name);
            } else {
                CameraServiceApi serviceApi = getManager().getCameraApi();
                result = serviceApi.isMatch(item.getDriveKey(), item.getName(), name);
            }
        }
        LOG.info("process : result = " + result);

        if (!result) {
            return null;
        }

        // clear failed key.
        ThumbnailCache.getInstance().clearFailedKeys();
        ClipSet context = getManager();
        ConnectorNameCollector targets = new ConnectorNameCollector(context);
        // The load flags follow the renamed clip: (true, false) for a local clip, (false, true)
        // otherwise.
        return new ClipListResult(targets.getConnectorNames(), ClipLoader.load(getContext(), context, item.isLocal(), !item.isLocal()));
    }
}
