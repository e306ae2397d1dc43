/*
 * Deletes the storyboards set through setItems using a new StoryboardManager, then reloads the
 * storyboard list and returns both outcomes in a StoryboardDeleteResult.
 */
package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.List;

import app.storage.clip.StoryboardData;
import app.storage.clip.StoryboardDeleteResult;
import app.storage.clip.StoryboardLoadResult;
import app.storage.clip.StoryboardManager;
import app.storage.clip.StoryboardResultCode;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

public class JoblistValidateCommand extends BaseTask<JoblistValidateCommand, StoryboardDeleteResult> {

    public JoblistValidateCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    private List<StoryboardData> items = null;

    public JoblistValidateCommand setItems(List<StoryboardData> data) {
        items = data;
        return this;
    }

    @Override
    protected StoryboardDeleteResult compute() {
        StoryboardManager manager = new StoryboardManager(getContext(), getManager());
        StoryboardData removeTarget = manager.deleteStoryboards(items);
        // The list is reloaded whatever the deletion outcome, so the caller always gets the
        // current storyboards.
        StoryboardLoadResult loadResult = manager.listStoryboards();
        // A non-null return from deleteStoryboards counts as failure: it gives NG plus that item's
        // getFileName(false). Null gives OK with no file name.
        StoryboardResultCode code = removeTarget == null ? StoryboardResultCode.OK : StoryboardResultCode.NG;
        return new StoryboardDeleteResult(code, removeTarget != null ? removeTarget.getFileName(false)
            : null, loadResult);
    }
}
