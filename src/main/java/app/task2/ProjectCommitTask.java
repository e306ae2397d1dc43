/*
 * Background task that calls the camera service once, choosing between two calls by a mode chosen
 * through commit or discard.
 */
package app.task2;

import app.device.callback.CameraServiceApi;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

public class ProjectCommitTask extends BaseTask<ProjectCommitTask, Void> {

    /**
     * True by default, so a task run without commit or discard takes the commit branch.
     */
    private boolean commitMode = true;

    public ProjectCommitTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    public ProjectCommitTask commit() {
        this.commitMode = true;
        return this;
    }

    public ProjectCommitTask discard() {
        this.commitMode = false;
        return this;
    }

    @Override
    protected Void compute() {
        CameraServiceApi manager = getManager().getCameraService();
        if (commitMode) {
            manager.isSaving();
        } else {
            manager.isUploading();
        }
        return null;
    }
}
