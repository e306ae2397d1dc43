/*
 * Background task that starts a planning-metadata transfer. compute hands the query set through
 * setQuery to the controller's startTransferTask and returns its result.
 */
package app.task2;

import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.LoggerFactory;

import planning.metadata.PlanningMetadataController;
import planning.metadata.PlanningMetadataTransferResult;

public class ClipQueryTask extends BaseTask<ClipQueryTask, PlanningMetadataTransferResult> {

    static {
        LoggerFactory.getLogger(ClipQueryTask.class);
    }

    private PlanningMetadataController.PlanningMetadataTransferInfo query = null;

    public ClipQueryTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    public ClipQueryTask setQuery(PlanningMetadataController.PlanningMetadataTransferInfo query) {
        this.query = query;
        return this;
    }

    @Override
    protected PlanningMetadataTransferResult compute() {
        PlanningMetadataController metadataCtrl = new PlanningMetadataController(getContext(), getManager());
        return metadataCtrl.startTransferTask(query);
    }
}
