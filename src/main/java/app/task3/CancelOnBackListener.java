/*
 * Dialog button condition that cancels the given task on click and then returns the fixed keepOpen
 * value to the dialog.
 */
package app.task3;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;

/**
 * ダイアログからタスクをキャンセルするリスナーです．
 */
public class CancelOnBackListener implements BaseDialog.Condition {

    private final TaskHandle task;
    private final boolean keepOpen;

    public CancelOnBackListener(TaskHandle task, final boolean keepOpen) {
        this.task = task;
        this.keepOpen = keepOpen;
    }

    @Override
    public boolean onButtonClick() {
        this.task.cancel();
        return keepOpen;
    }
}
