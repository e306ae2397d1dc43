/*
 * Connects the view fields of a Monitor2AdvancedFocusPortraitLayout to views found under a source
 * view, and later disconnects them. The constructor looks up each required view by id, casts it to
 * the field's type and stores it on the target; the bar assign button also gets a debounced click
 * listener that forwards to the target's click handler. unbind nulls every field and removes that
 * listener, and may run only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PickerBarAttachLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AdvancedFocusTab;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2PickerBarSettingView;

/**
 * Bindings Unbinder class
 */
public class Monitor2AdvancedFocusPortraitLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private Monitor2AdvancedFocusPortraitLayout target;
    /**
     * Kept separately so unbind can still reach the button and detach its listener after
     * target.mBarAssignButton has been nulled.
     */
    private View barAssignButtonView;

    public Monitor2AdvancedFocusPortraitLayout_ViewBinding(Monitor2AdvancedFocusPortraitLayout target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_advanced_focus_root_view, "field 'mRootView'", Monitor2AdvancedFocusPortraitLayout.class);
        target.mPickerBarSettingViewLeft = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_left_portrait, "field 'mPickerBarSettingViewLeft'", Monitor2PickerBarSettingView.class);
        target.mPickerBarSettingViewRight = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_right_portrait, "field 'mPickerBarSettingViewRight'", Monitor2PickerBarSettingView.class);
        target.mAdvancedFocusSelectTab = Utils.findRequiredViewAsType(source, R.id.monitor2_advanced_focus_select_tab_portrait, "field 'mAdvancedFocusSelectTab'", Monitor2AdvancedFocusTab.class);
        View view;
        // Fetched once as a plain View so the same reference serves both the cast into the field
        // and the click listener; the description names both uses for error messages.
        view = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_bar_assign_button_portrait, "field 'mBarAssignButton' and method 'onClickBarAssignButton'");
        target.mBarAssignButton = Utils.castView(view, R.id.monitor2_advanced_focus_bar_assign_button_portrait, "field 'mBarAssignButton'", Button.class);
        barAssignButtonView = view;
        // The debouncing listener suppresses clicks arriving in quick succession, so a rapid
        // double tap reaches onClickBarAssignButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickBarAssignButton(clickedView);
            }
        });
        target.mPickerBarLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_layout_portrait, "field 'mPickerBarLayout'", Monitor2PickerBarAttachLayout.class);
        target.mLeftDivider = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_left_picker_bar_side_divider_portrait, "field 'mLeftDivider'");
        target.mRightDivider = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_right_picker_bar_side_divider_portrait, "field 'mRightDivider'");
    }

    @Override
    public void unbind() {
        Monitor2AdvancedFocusPortraitLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so any later call fails the null check above.
        this.target = null;

        target.mRootView = null;
        target.mPickerBarSettingViewLeft = null;
        target.mPickerBarSettingViewRight = null;
        target.mAdvancedFocusSelectTab = null;
        target.mBarAssignButton = null;
        target.mPickerBarLayout = null;
        target.mLeftDivider = null;
        target.mRightDivider = null;

        // The anonymous listener captures target, so removing it lets the button stop holding the
        // layout.
        barAssignButtonView.setOnClickListener(null);
        barAssignButtonView = null;
    }
}
