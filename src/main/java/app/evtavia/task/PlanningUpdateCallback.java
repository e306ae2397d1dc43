/*
 * Handles the update task's result for a PlanningMetaFragment. The progress dialog is dismissed on
 * every result, and only a success with non-null data reaches onSaveFinished.
 */
package app.evtavia.task;

import planning.metadata.PlanningMetadataState;
import app.task3.ResultCallback;
import app.task3.TaskResult;

class PlanningUpdateCallback implements ResultCallback<TaskResult<PlanningMetadataState>> {

    final PlanningMetaFragment task;

    PlanningUpdateCallback(PlanningMetaFragment task) {
        this.task = task;
    }

    @Override
    public void onResult(TaskResult<PlanningMetadataState> result) {
        PlanningMetaFragment.LOG9.debug("PlanningMetadataUpdateTask onCallback");

        task.dismissProgressDialog();

        if (result.isSuccess()) {

            if (result.getData() == null) {
                return;
            }

            task.onSaveFinished(result.getData());
        }
    }
}
