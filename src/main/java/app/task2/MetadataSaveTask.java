/*
 * Background task that saves planning metadata for a clip file on a drive. When the save state is
 * not cacheable, it attaches a remote result and possibly a transfer result. Callers chain the
 * setters before the task runs; clipFile must be set, since compute reads its file name first.
 */
package app.task2;

import app.connector.model.PlanningMetadata;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataMapGetRemoteResult;
import planning.metadata.PlanningMetadataState;
import planning.metadata.PlanningMetadataTransferResult;

public class MetadataSaveTask extends BaseTask<MetadataSaveTask, PlanningMetadataState> {

    private static final Logger LOG = LoggerFactory.getLogger(MetadataSaveTask.class);

    private String driveKey = null;
    private PlanningMetadata clipFile = null;
    private boolean forceRefresh = false;
    private boolean verifyProxy = false;
    private Map<String, String> metadata;
    private PlanningMetadataController.PlanningMetadataTransferInfo driveResolver = null;
    private boolean skipCache = false;
    /**
     * Set through setReuseFile. It is only read when the save state is neither cacheable nor
     * online.
     */
    private boolean reuseFile;

    public MetadataSaveTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    public MetadataSaveTask setClipFile(PlanningMetadata clipFile) {
        this.clipFile = clipFile;
        return this;
    }

    public MetadataSaveTask setDriveKey(String driveKey) {
        this.driveKey = driveKey;
        return this;
    }

    public MetadataSaveTask setSkipCache(boolean skip) {
        this.skipCache = skip;
        return this;
    }

    public MetadataSaveTask setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public MetadataSaveTask setReuseFile(boolean allowFallback) {
        this.reuseFile = allowFallback;
        return this;
    }

    public MetadataSaveTask setVerifyProxy(boolean verifyProxy) {
        this.verifyProxy = verifyProxy;
        return this;
    }

    public MetadataSaveTask setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
        return this;
    }

    @Override
    protected PlanningMetadataState compute() {
        LOG.debug("PlanningMetadataSaveTask driveKey=" + driveKey + " fileName=" + clipFile.getFileName());
        PlanningMetadataController controller = new PlanningMetadataController(getContext(), getManager());
        PlanningMetadataState result = controller.saveMetadata(driveKey, clipFile, forceRefresh, skipCache);
        if (!result.isCacheable()) {
            PlanningMetadataMapGetRemoteResult remoteResult =
                    result.isOffline() ? (reuseFile ? controller.getRemoteMetadata() : new PlanningMetadataMapGetRemoteResult(null, null, null, "")) : null;
            PlanningMetadataTransferResult transferResult = !verifyProxy || !result.isOffline() ? null : controller.startTransferTask(driveResolver);
            result.setMap(metadata);
            result.setRemoteResult(remoteResult);
            result.setTransferResult(transferResult);
        } else {
            result.setMap(metadata);
        }
        result.setFlag(verifyProxy);
        return result;
    }

    /**
     * Supplies the transfer info passed to startTransferTask. It stays null unless set.
     */
    public MetadataSaveTask setDriveResolver(PlanningMetadataController.PlanningMetadataTransferInfo driveResolver) {
        this.driveResolver = driveResolver;
        return this;
    }
}
