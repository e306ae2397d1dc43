/*
 * Loads the clip list together with the names of the available connectors and returns both in one
 * ClipListResult, built from the manager that getManager returns.
 */
package app.task2;

import app.clip.ClipListResult;
import app.clip.ClipLoader;
import app.device.connect.ConnectorNameCollector;
import app.servicelog.ClipSet;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.LoggerFactory;

public class ContentListTask extends BaseTask<ContentListTask, ClipListResult> {

    static {
        // creates the class logger; the instance is not kept
        LoggerFactory.getLogger(ContentListTask.class);
    }

    /**
     * Passed as the last argument of ClipLoader.load and stays true unless setForceRefresh(false)
     * is called; the third argument is fixed at true.
     */
    private boolean isRefresh = true;

    public ContentListTask(final MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    public ContentListTask setForceRefresh(final boolean flag) {
        isRefresh = flag;
        return this;
    }

    @Override
    protected ClipListResult compute() {
        ClipSet context = getManager();
        ConnectorNameCollector targets = new ConnectorNameCollector(context);
        return new ClipListResult(targets.getConnectorNames(), ClipLoader.load(getContext(), context, true, isRefresh));
    }
}
