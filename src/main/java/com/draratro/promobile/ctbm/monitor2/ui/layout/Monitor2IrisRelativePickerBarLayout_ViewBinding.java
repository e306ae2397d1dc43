/*
 * Connects the gradation line field of the relative iris picker bar to its view by id, after the
 * base class binds the shared picker bar fields. It keeps the target so that unbind can clear the
 * field exactly once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;

import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2IrisRelativePickerBarLayout_ViewBinding extends Monitor2PickerBarLayout_ViewBinding {
    private Monitor2IrisRelativePickerBarLayout target2;

    public Monitor2IrisRelativePickerBarLayout_ViewBinding(Monitor2IrisRelativePickerBarLayout target, View source) {
        super(target, source);

        // Kept separately from the base class's target so this class can clear its own field and
        // detect a second unbind.
        this.target2 = target;

        target.mGradationLine = Utils.findRequiredView(source, R.id.monitor2_iris_relative_gradation_line, "field 'mGradationLine'");
    }

    @Override
    public void unbind() {
        Monitor2IrisRelativePickerBarLayout target = target2;
        // A second unbind throws, because target2 was set to null on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target2 = null;

        target.mGradationLine = null;

        super.unbind();
    }
}
