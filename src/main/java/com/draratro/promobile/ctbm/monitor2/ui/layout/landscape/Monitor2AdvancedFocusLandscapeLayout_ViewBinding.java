/*
 * Connects the landscape advanced focus layout's annotated fields to views found by id under a
 * source view, and wires the bar assign button's click. Each lookup is required and typed, so a
 * missing or mistyped view fails during binding. The click listener forwards to
 * onClickBarAssignButton. unbind nulls every bound field and detaches that listener, and it may
 * run only once. irisFocusControlLayout is not bound here; the layout resolves it itself.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.view.View;
import android.widget.Button;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PickerBarAttachLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AdvancedFocusTab;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2PickerBarSettingView;

public class Monitor2AdvancedFocusLandscapeLayout_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private Monitor2AdvancedFocusLandscapeLayout target;

    /**
     * Kept so that unbind can remove the click listener even after the button field on the target
     * has been nulled.
     */
    private View barAssignButtonView;

    /**
     * Every lookup searches source by id and checks the type; the quoted text names the field in
     * the failure message.
     */
    public Monitor2AdvancedFocusLandscapeLayout_ViewBinding(final Monitor2AdvancedFocusLandscapeLayout target, View source) {
        this.target = target;

        View view;
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_advanced_focus_root_view, "field 'mRootView'", Monitor2AdvancedFocusLandscapeLayout.class);
        target.mPickerBarLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_layout_landscape, "field 'mPickerBarLayout'", Monitor2PickerBarAttachLayout.class);
        target.mPickerBarSettingViewLeft = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_setting_layout_left_landscape, "field 'mPickerBarSettingViewLeft'", Monitor2PickerBarSettingView.class);
        target.mPickerBarSettingViewRight = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_setting_layout_right_landscape, "field 'mPickerBarSettingViewRight'", Monitor2PickerBarSettingView.class);
        target.mIrisFocusControlArea = Utils.findRequiredViewAsType(source, R.id.monitor2_advanced_focus_iris_focus_control_area_landscape, "field 'mIrisFocusControlArea'", ConstraintLayout.class);
        target.mAdvancedFocusSelectTab = Utils.findRequiredViewAsType(source, R.id.monitor2_advanced_focus_select_tab_landscape, "field 'mAdvancedFocusSelectTab'", Monitor2AdvancedFocusTab.class);
        // One view serves both the button field and the click method, so it is looked up once and
        // cast afterwards.
        view = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_bar_assign_button_landscape, "field 'mBarAssignButton' and method 'onClickBarAssignButton'");
        target.mBarAssignButton = Utils.castView(view, R.id.monitor2_advanced_focus_bar_assign_button_landscape, "field 'mBarAssignButton'", Button.class);
        barAssignButtonView = view;
        // The debouncing listener collapses rapid repeat clicks before forwarding to the target's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBarAssignButton(p0);
            }
        });
        target.mRecStatusLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_advanced_focus_landscape_rec_status, "field 'mRecStatusLayout'", Monitor2RecStatusLandscapeLayout.class);
        target.mPickerBarSpaceLeft = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_left_space_landscape, "field 'mPickerBarSpaceLeft'", Space.class);
        target.mPickerBarSpaceRight = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_right_space_landscape, "field 'mPickerBarSpaceRight'", Space.class);
        target.mLeftDivider = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_left_picker_bar_side_divider_landscape, "field 'mLeftDivider'");
        target.mRightDivider = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_right_picker_bar_side_divider_landscape, "field 'mRightDivider'");
        target.mHorizontalCenterDivider = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_horizontal_half_divider_landscape, "field 'mHorizontalCenterDivider'");
    }

    @Override
    public void unbind() {
        Monitor2AdvancedFocusLandscapeLayout target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the binding drops its reference to the layout.
        this.target = null;

        target.mRootView = null;
        target.mPickerBarLayout = null;
        target.mPickerBarSettingViewLeft = null;
        target.mPickerBarSettingViewRight = null;
        target.mIrisFocusControlArea = null;
        target.mAdvancedFocusSelectTab = null;
        target.mBarAssignButton = null;
        target.mRecStatusLayout = null;
        target.mPickerBarSpaceLeft = null;
        target.mPickerBarSpaceRight = null;
        target.mLeftDivider = null;
        target.mRightDivider = null;
        target.mHorizontalCenterDivider = null;

        // Detaching the listener stops a later click from calling into an unbound target.
        barAssignButtonView.setOnClickListener(null);
        barAssignButtonView = null;
    }
}
