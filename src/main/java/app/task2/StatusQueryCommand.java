package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import app.storage.clip.StoryboardLoadResult;
import app.storage.clip.StoryboardManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import g.e.c_2;

/**
 * This class loads the list of storyboards.
 *
 * 
 */
public class StatusQueryCommand extends BaseTask<StatusQueryCommand, StoryboardLoadResult> {

    static {
        c_2.a(StatusQueryCommand.class);
    }

    public StatusQueryCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected StoryboardLoadResult compute() {
        // A new StoryboardManager is built on every run. The load result is returned as produced,
        // with no check of its code.
        StoryboardManager manager = new StoryboardManager(getContext(), getManager());

        StoryboardLoadResult result = manager.listStoryboards();
        return result;
    }
}
