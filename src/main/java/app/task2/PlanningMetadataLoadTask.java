/*
 * Syncs one planning metadata file through a controller and returns the options it produces, with
 * the caller's map added. A cacheable result is returned straight after the sync. Otherwise a
 * remote result is attached: fetched or a placeholder when the options are both preferred and
 * offline, null in any other case.
 */
package app.task2;

import app.connector.model.PlanningMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataMapGetRemoteResult;
import planning.metadata.PlanningMetadataOptions;

import java.util.Map;

public class PlanningMetadataLoadTask extends BaseTask<PlanningMetadataLoadTask, PlanningMetadataOptions> {
    private static final Logger LOG20 = LoggerFactory.getLogger(PlanningMetadataLoadTask.class);

    private boolean ignoreCache = false;
    private boolean createIfMissing = false;

    private String driveKey = null;
    /**
     * This map has no default, so the options get a null map unless setMetadata was called.
     */
    private Map<String, String> metadata;
    private boolean includeDetails;
    private PlanningMetadata metadataFile = null;

    public PlanningMetadataLoadTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public PlanningMetadataLoadTask setMetadataFile(PlanningMetadata metadataFile) {
        this.metadataFile = metadataFile;
        return this;
    }

    public PlanningMetadataLoadTask setDriveKey(String driveKey) {
        this.driveKey = driveKey;
        return this;
    }

    public PlanningMetadataLoadTask setCreateIfMissing(boolean createIfMissing) {
        this.createIfMissing = createIfMissing;
        return this;
    }

    public PlanningMetadataLoadTask setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public PlanningMetadataLoadTask setIncludeDetails(boolean includeDetails) {
        this.includeDetails = includeDetails;
        return this;
    }

    public PlanningMetadataLoadTask setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
        return this;
    }

    @Override
    protected PlanningMetadataOptions compute() {

        // setMetadataFile must be called before the task runs, since the file name is read here
        // first.
        LOG20.info("PlanningMetadataSaveAndLoadTask driveKey=" + driveKey + " fileName=" + metadataFile.getFileName());

        final PlanningMetadataController controller
                = new PlanningMetadataController(this.getContext(), this.getManager());

        // The driveKey, file and both flags go into the sync, and the options it returns decide
        // everything below.
        final PlanningMetadataOptions options = controller.syncPlanningMetadata(driveKey, metadataFile, ignoreCache, createIfMissing);
        // A cacheable result returns without the remote result being set.
        if (options.isCacheable()) {
            options.setMap(metadata);
            return options;
        }

        final PlanningMetadataMapGetRemoteResult remoteResult;

        // メタデータ取得
        if (options.isPreferred() && options.isOffline()) {
            remoteResult = includeDetails ? controller.getRemoteMetadata() : new PlanningMetadataMapGetRemoteResult(null, null, null, "");
        } else {
            remoteResult = null;
        }

        options.setMap(metadata);
        options.setRemoteResult(remoteResult);

        return options;
    }
}
