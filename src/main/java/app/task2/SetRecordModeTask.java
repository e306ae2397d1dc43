/*
 * Optionally changes the selection mode and then saves the manager. NON, the default, leaves the
 * mode as it is. setMulti or setSingle pick a mode, and the later call wins.
 */
package app.task2;

import app.connector.model.SelectionMode;
import app.task3.BaseTask;
import app.ui.function.BaseFunctionFragment;
import com.draratro.promobile.ctbm.main.activities.MainActivity;

public class SetRecordModeTask extends BaseTask<SetRecordModeTask, Void> {

    private SelectionMode selectionMode = SelectionMode.NON;

    public SetRecordModeTask(final MainActivity activity, final BaseFunctionFragment target) {
        super(activity, target);
    }

    public SetRecordModeTask setMulti() {
        selectionMode = SelectionMode.MULTI;
        return this;
    }

    public SetRecordModeTask setSingle() {
        selectionMode = SelectionMode.SINGLE;
        return this;
    }

    @Override
    protected Void compute() {
        if (!SelectionMode.NON.equals(selectionMode)) {
            getManager().setSelectionMode(selectionMode);
        }
        // save runs even when the mode was left unchanged.
        getManager().save();
        return null;
    }
}
