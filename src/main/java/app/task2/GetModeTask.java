/*
 * Reads the current selection mode from the manager and returns it, with no other work.
 */
package app.task2;

import app.connector.model.SelectionMode;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

public class GetModeTask extends BaseTask<GetModeTask, SelectionMode> {

    public GetModeTask(final MainActivity activity, BaseFunctionFragment target) {
        super(activity, target);
    }

    @Override
    protected SelectionMode compute() {
        return getManager().getSelectionMode();
    }
}
