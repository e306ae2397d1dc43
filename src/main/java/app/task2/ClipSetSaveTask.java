/*
 * Background task that stores a list of clip items into the ClipSet manager; it has no result.
 */
package app.task2;

import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.main.activities.MainActivity;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class ClipSetSaveTask extends BaseTask<ClipSetSaveTask, Void> {

    static {
        LoggerFactory.getLogger(ClipSetSaveTask.class);
    }

    /**
     * Defaults to an empty list, so running without setClips stores an empty list. setClips keeps
     * the caller's list reference without copying.
     */
    private List<ClipSet.ClipItem> clips = new ArrayList<>();

    public ClipSetSaveTask(MainActivity context, BaseFunctionFragment uiListener) {
        super(context, uiListener);
    }

    public ClipSetSaveTask setClips(List<ClipSet.ClipItem> clips) {
        this.clips = clips;
        return this;
    }

    @Override
    protected Void compute() {
        ClipSet manager = getManager();
        manager.setClipItems(clips);
        return null;
    }
}
