/*
 * Binds the controller's view fields by resource id and wires OK to onBarAssign and Cancel to
 * onCancel through DebouncingOnClickListener. It also loads the list background color into its
 * field. unbind reverses this: it nulls the fields, detaches both click listeners and drops the
 * target. It can run only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2BarAssignController_ViewBinding implements Unbinder {
    private Monitor2BarAssignController target;

    /**
     * Kept only so unbind can remove the click listeners from these two views.
     */
    private View okView;

    private View cancelView;

    public Monitor2BarAssignController_ViewBinding(final Monitor2BarAssignController target, View source) {
        this.target = target;

        View view;
        target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_bar_assign_layout, "field 'mBaseLayout'", ViewGroup.class);
        target.mLeftBarAssignSelectButton = Utils.findRequiredViewAsType(source, R.id.monitor2_left_bar_assign_select_button, "field 'mLeftBarAssignSelectButton'", Button.class);
        target.mLeftBarAssignReverseCheck = Utils.findRequiredViewAsType(source, R.id.monitor2_left_bar_assign_reverse_check, "field 'mLeftBarAssignReverseCheck'", CheckBox.class);
        target.mRightBarAssignSelectButton = Utils.findRequiredViewAsType(source, R.id.monitor2_right_bar_assign_select_button, "field 'mRightBarAssignSelectButton'", Button.class);
        target.mRightBarAssignReverseCheck = Utils.findRequiredViewAsType(source, R.id.monitor2_right_bar_assign_reverse_check, "field 'mRightBarAssignReverseCheck'", CheckBox.class);
        target.mBarAssignErrorText = Utils.findRequiredViewAsType(source, R.id.monitor2_bar_assign_error_text, "field 'mBarAssignErrorText'", TextView.class);
        target.mFocusDisplayUnitButton = Utils.findRequiredViewAsType(source, R.id.monitor2_focus_display_unit_button, "field 'mFocusDisplayUnitButton'", Button.class);
        target.mFocusAreaFrameColorButton = Utils.findRequiredViewAsType(source, R.id.monitor2_focus_area_frame_color_button, "field 'mFocusAreaFrameColorButton'", Button.class);
        // findRequiredView followed by castView keeps the plain View for the listener and the
        // typed Button for the field.
        view = Utils.findRequiredView(source, R.id.monitor2_bar_assign_button_ok, "field 'mOkButton' and method 'onBarAssign'");
        target.mOkButton = Utils.castView(view, R.id.monitor2_bar_assign_button_ok, "field 'mOkButton'", Button.class);
        okView = view;
        // A debouncing listener ignores rapid repeat taps, so one burst of taps applies the
        // settings only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBarAssign(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.monitor2_bar_assign_button_cancel, "field 'mCancelButton' and method 'onCancel'");
        target.mCancelButton = Utils.castView(view, R.id.monitor2_bar_assign_button_cancel, "field 'mCancelButton'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancel(clicked);
            }
        });

        Context context = source.getContext();
        // The color is resolved with the source view's context, so it follows that context's theme
        // and configuration.
        target.mListUiBackgroundColor = ContextCompat.getColor(context, R.color.monitor2_advanced_focus_bar_assign_list_background);
    }

    @Override
    public void unbind() {
        Monitor2BarAssignController target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBaseLayout = null;
        target.mLeftBarAssignSelectButton = null;
        target.mLeftBarAssignReverseCheck = null;
        target.mRightBarAssignSelectButton = null;
        target.mRightBarAssignReverseCheck = null;
        target.mBarAssignErrorText = null;
        target.mFocusDisplayUnitButton = null;
        target.mFocusAreaFrameColorButton = null;
        target.mOkButton = null;
        target.mCancelButton = null;

        // Clearing the listeners stops the views from holding the controller through the anonymous
        // listeners, which capture target.
        okView.setOnClickListener(null);
        okView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
