/*
 * Deletes a batch of clips and reports what happened to each one. compute walks the items in
 * order, deletes local clips as files and internal clips through the camera API, and sorts them
 * into OK, failed and cancelled lists. After the loop it clears failed thumbnail keys and reloads
 * the clip list. The returned ClipDeleteResult therefore carries both the per-item outcome and a
 * fresh list.
 */
package app.task2;

import app.cache.thumbnail.ThumbnailCache;
import app.clip.Clip;
import app.clip.ClipDeleteResult;
import app.clip.ClipListResult;
import app.clip.ClipLoader;
import app.device.callback.CameraServiceApi;
import app.device.connect.ConnectorNameCollector;
import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteItemsTask extends BaseTask<DeleteItemsTask, ClipDeleteResult> {

    private static final Logger LOG = LoggerFactory.getLogger(DeleteItemsTask.class);

    private List<Clip> items = null;

    public DeleteItemsTask(final MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    public DeleteItemsTask setItems(List<Clip> items) {
        this.items = items;
        return this;
    }

    @Override
    protected ClipDeleteResult compute() {
        // items must be set before compute; its size becomes the progress maximum shown with the
        // deleting text.
        showProgressText(R.string.info_deleting, items.size());
        showDialog();
        CameraServiceApi cameraApi = getManager().getCameraApi();
        List<Clip> resultOK = new ArrayList<>();
        List<Clip> resultNG = new ArrayList<>();
        List<Clip> resultCancel = new ArrayList<>();
        for (Clip item : items) {
            // Once the task is cancelled, or after any failure, every remaining item goes to
            // resultCancel without being touched.
            if (isCancelled() || resultNG.size() > 0) {
                resultCancel.add(item);
                continue;
            }
            // Chunk clips fall through this block without being added to any list.
            if (!item.isChunk()) {
                if (item.isLocal()) {
                    // A local clip counts as deleted only if both its clip file and its metadata
                    // file are removed. Both deletes are attempted regardless of each other's
                    // outcome.
                    boolean deleteClipResult = new File(item.getClipUriResolved(false, false)).delete();
                    boolean deleteMetadataResult = new File(item.getMetadataUriResolved(false, false)).delete();
                    if (deleteClipResult && deleteMetadataResult) {
                        resultOK.add(item);
                    } else {
                        resultNG.add(item);
                    }
                } else {
                    // Non-local clips that are not internal cannot be deleted here and count as
                    // failures; a missing camera API also counts as a failure.
                    if (item.isInternal()) {
                        if (cameraApi != null && cameraApi.deleteClip(item.getDriveKey(), item.getName())) {
                            resultOK.add(item);
                        } else {
                            resultNG.add(item);
                        }
                    } else {
                        resultNG.add(item);
                    }
                }
            }
            // stop deleting at the first failure; the remaining items go to the cancel list
            if (resultNG.size() > 0) {
                continue;
            }
            LOG.info("process : update progress bar.");
            updateProgress(resultOK.size());
        }
        simple();
        showDialog();
        ThumbnailCache.getInstance().clearFailedKeys();
        ClipSet context = getManager();
        // The reload flags follow the first item only: if it is local, load runs with (true,
        // false), otherwise with (false, true). An empty list gives the latter.
        boolean isExternal = null != items && !items.isEmpty() && items.get(0).isLocal();
        ConnectorNameCollector targets = new ConnectorNameCollector(context);
        return new ClipDeleteResult(resultOK, resultNG, resultCancel, new ClipListResult(targets.getConnectorNames(), ClipLoader.load(getContext(), context, isExternal, !isExternal)));
    }
}
