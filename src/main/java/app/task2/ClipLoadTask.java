/*
 * Background task that writes planning metadata for a clip file and reports its local state.
 * Callers chain setClipFile and setForceFallback before the task runs, because compute reads those
 * fields.
 */
package app.task2;

import app.connector.model.PlanningMetadata;
import app.evtavia.model.PlanningMetadataManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataLocalState;
import planning.metadata.PlanningMetadataMapGetLocalResult;

public class ClipLoadTask extends BaseTask<ClipLoadTask, PlanningMetadataLocalState> {

    static {
        LoggerFactory.getLogger(ClipLoadTask.class);
    }

    private PlanningMetadata clipFile = null;
    private boolean forceFallback = false;

    public ClipLoadTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    public ClipLoadTask setClipFile(PlanningMetadata clipFile) {
        this.clipFile = clipFile;
        return this;
    }

    public ClipLoadTask setForceFallback(boolean forceFallback) {
        this.forceFallback = forceFallback;
        return this;
    }

    @Override
    protected PlanningMetadataLocalState compute() {
        PlanningMetadataController controller = new PlanningMetadataController(getContext(), getManager());
        PlanningMetadataLocalState localResult = new PlanningMetadataLocalState(false);
        PlanningMetadataMapGetLocalResult localMetadata = null;
        Map<String, String> map = new HashMap<>();
        if (clipFile != null) {
            localResult = controller.writeMetadataFile(clipFile);
            if (forceFallback && localResult.isCached()) {
                localMetadata = controller.getLocalMetadata();
                map = PlanningMetadataManager.getInstance().buildMessageMap((String) null, (String) null, (String) null);
            }
        }
        localResult.setLocalResult(localMetadata);
        localResult.setMap(map);
        return localResult;
    }
}
