/*
 * Background task that loads clip info for the clips passed to setItems. Each run builds a new
 * StoryboardManager from the task's context and manager and returns its result. If setItems is
 * never called, items stays null and that null is passed to loadClipInfos.
 */
package app.task2;

import app.clip.Clip;
import app.storage.clip.StoryboardClipGetResult;
import app.storage.clip.StoryboardManager;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

import java.util.List;

public class ListLoadTask extends BaseTask<ListLoadTask, StoryboardClipGetResult> {

    private List<Clip> items = null;

    public ListLoadTask(MainActivity activity, BaseFunctionFragment fragment) {
        super(activity, fragment);
    }

    public ListLoadTask setItems(List<Clip> items) {
        this.items = items;
        return this;
    }

    @Override
    protected StoryboardClipGetResult compute() {
        StoryboardManager manager = new StoryboardManager(getContext(), getManager());
        return manager.loadClipInfos(items);
    }
}
