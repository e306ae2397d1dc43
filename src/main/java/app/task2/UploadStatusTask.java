/*
 * Saves a storyboard and optionally reloads the storyboard list. compute calls saveStoryboard with
 * the request and include flag, then lists storyboards only when withFile is still true. It
 * returns both in a StoryboardSaveResult.
 */
package app.task2;

import app.storage.clip.StoryboardData;
import app.storage.clip.StoryboardLoadResult;
import app.storage.clip.StoryboardManager;
import app.storage.clip.StoryboardResultCode;
import app.storage.clip.StoryboardSaveResult;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.io.IOException;

public class UploadStatusTask extends BaseTask<UploadStatusTask, StoryboardSaveResult> {

    private StoryboardData request = null;
    /**
     * Each flag changes only one way through its setter: enableIncludeFlag sets includeFlag, and
     * disableWithFile clears withFile.
     */
    private boolean includeFlag = false;
    private boolean withFile = true;
    public UploadStatusTask(final MainActivity activity, final BaseFunctionFragment target) {
        super(activity, target);
    }

    public UploadStatusTask setRequest(final StoryboardData request) {
        this.request = request;
        return this;
    }

    public UploadStatusTask enableIncludeFlag() {
        includeFlag = true;
        return this;
    }

    public UploadStatusTask disableWithFile() {
        withFile = false;
        return this;
    }

    @Override
    protected StoryboardSaveResult compute() throws IOException {
        StoryboardManager storyboardManager = new StoryboardManager(getContext(), getManager());
        // An IOException from the save propagates out of compute, and the list is then not loaded.
        StoryboardResultCode resultCode = storyboardManager.saveStoryboard(request, includeFlag);
        // Listing runs after the save. When withFile is cleared the load result is null, so
        // readers of the result must handle that.
        StoryboardLoadResult loadResult = withFile ? storyboardManager.listStoryboards() : null;
        return new StoryboardSaveResult(resultCode, loadResult);
    }
}
