/*
 * Handles the transfer task's result for a PlanningMetaFragment. The progress dialog is dismissed
 * on every result, and only a success with non-null data reaches handleRemoteResult.
 */
package app.evtavia.task;

import planning.metadata.PlanningMetadataTransferResult;
import app.task3.ResultCallback;
import app.task3.TaskResult;

class PlanningTransferCallback implements ResultCallback<TaskResult<PlanningMetadataTransferResult>> {

    final PlanningMetaFragment task;

    PlanningTransferCallback(PlanningMetaFragment task) {
        this.task = task;
    }

    @Override
    public void onResult(TaskResult<PlanningMetadataTransferResult> result) {
        PlanningMetaFragment.LOG9.debug("PlanningMetadataTransferTask onCallback");

        task.dismissProgressDialog();

        if (result.isSuccess()) {

            if (result.getData() == null) {
                return;
            }

            task.handleRemoteResult(result.getData());
        }
    }
}
