/*
 * Background task that saves the StoryboardData passed to setRequest as a new storyboard, then
 * calls listStoryboards. It returns the save's result code and that listing together in one
 * StoryboardCopyResult. The listing is taken after the save, so it can include the new entry. An
 * IOException propagates out of compute.
 */
package app.task2;

import app.storage.clip.StoryboardCopyResult;
import app.storage.clip.StoryboardData;
import app.storage.clip.StoryboardLoadResult;
import app.storage.clip.StoryboardManager;
import app.storage.clip.StoryboardResultCode;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.io.IOException;

public class SettingTask extends BaseTask<SettingTask, StoryboardCopyResult> {

    private StoryboardData request = null;

    public SettingTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public SettingTask setRequest(StoryboardData request) {
        this.request = request;
        return this;
    }

    @Override
    protected StoryboardCopyResult compute() throws IOException {
        StoryboardManager manager = new StoryboardManager(getContext(), getManager());

        StoryboardResultCode code = manager.saveNewStoryboard(request);
        StoryboardLoadResult result = manager.listStoryboards();
        return new StoryboardCopyResult(code, result);
    }
}
