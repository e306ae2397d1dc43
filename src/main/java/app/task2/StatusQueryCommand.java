/*
 * Loads the storyboard list by building a StoryboardManager from the task's context and manager,
 * then returns its listStoryboards result unchanged.
 */
package app.task2;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import app.storage.clip.StoryboardLoadResult;
import app.storage.clip.StoryboardManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import org.slf4j.LoggerFactory;

/**
 * This class loads the list of storyboards.
 *
 * 
 */
public class StatusQueryCommand extends BaseTask<StatusQueryCommand, StoryboardLoadResult> {

    static {
        LoggerFactory.getLogger(StatusQueryCommand.class);
    }

    public StatusQueryCommand(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    @Override
    protected StoryboardLoadResult compute() {
        // A new StoryboardManager is built on each run rather than kept in a field.
        StoryboardManager manager = new StoryboardManager(getContext(), getManager());

        StoryboardLoadResult result = manager.listStoryboards();
        return result;
    }
}
