/*
 * Reads local planning metadata and, when details are requested, remote metadata, then packs both
 * with the caller's map into one result. Both reads go through a controller built from the context
 * and the ClipSet.
 */
package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataMapGetLocalResult;
import planning.metadata.PlanningMetadataMapGetRemoteResult;
import planning.metadata.PlanningMetadataMapGetResult;

import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import java.util.HashMap;
import java.util.Map;

public class MetadataLoadTask extends BaseTask<MetadataLoadTask, PlanningMetadataMapGetResult> {

    private static final Logger LOG13 = LoggerFactory.getLogger(MetadataLoadTask.class);

    /**
     * Starts as an empty map, so the result carries a map unless setMetadata passes null.
     */
    private Map<String, String> metadata = new HashMap<>();
    private boolean includeDetails = false;

    public MetadataLoadTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public MetadataLoadTask setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
        return this;
    }

    public MetadataLoadTask setIncludeDetails(boolean includeDetails) {
        this.includeDetails = includeDetails;
        return this;
    }

    @Override
    protected PlanningMetadataMapGetResult compute() {

        final PlanningMetadataController controller
                = new PlanningMetadataController(this.getContext(), this.getManager());
        final PlanningMetadataMapGetLocalResult localResult = controller.getLocalMetadata();

        // Without details no remote call is made: a placeholder built from three nulls and an
        // empty string stands in, and includeDetails is also handed to the result.
        final PlanningMetadataMapGetRemoteResult remoteResult = this.includeDetails
                ? controller.getRemoteMetadata()
                : new PlanningMetadataMapGetRemoteResult(null, null, null, "");

        return new PlanningMetadataMapGetResult(localResult, remoteResult, this.metadata, this.includeDetails);
    }
}
