/*
 * Binds the fields of Monitor2PickerBarAttachLayout to views found by id under a source view, and
 * clears them again on unbind. Each lookup uses ButterKnife's required-view helper, which fails,
 * naming the field in its message, when a view is absent or is not of the expected class. unbind
 * may be called only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2PickerBarAttachLayout_ViewBinding implements Unbinder {

    private Monitor2PickerBarAttachLayout target;

    public Monitor2PickerBarAttachLayout_ViewBinding(Monitor2PickerBarAttachLayout target, View source) {
        // Kept so unbind can null the same fields; afterwards null marks the bindings as cleared.
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_layout_root, "field 'mRootView'", Monitor2PickerBarAttachLayout.class);
        target.mLeftSpace = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_left_space, "field 'mLeftSpace'", Space.class);
        target.mRightSpace = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_right_space, "field 'mRightSpace'", Space.class);
        target.mFocusLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_focus_root_layout, "field 'mFocusLayout'", Monitor2FocusPickerBarLayout.class);
        target.mIrisLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_iris_root_layout, "field 'mIrisLayout'", Monitor2IrisPickerBarLayout.class);
        target.mIrisRelativeLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_iris_relative_scale_layout, "field 'mIrisRelativeLayout'", Monitor2IrisRelativePickerBarLayout.class);
    }

    @Override
    public void unbind() {
        Monitor2PickerBarAttachLayout target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mLeftSpace = null;
        target.mRightSpace = null;
        target.mFocusLayout = null;
        target.mIrisLayout = null;
        target.mIrisRelativeLayout = null;
    }
}
