/*
 * Connects a Monitor2IrisFocusControlLandscapeLayout to its child views and disconnects it again.
 * The constructor looks up each required id in source and writes the status text, tracking cancel
 * button, record button, record lock switch, two sliders, iris setting view and nine-button list
 * into the target. It attaches listeners that forward to the target's click and checked-change
 * handlers. Only the three views that get listeners are also held here, so unbind can detach those
 * listeners after clearing the target's fields; unbind may run only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AutoFocusSlider;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisFocusControlButtonView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisSettingView;

public class Monitor2IrisFocusControlLandscapeLayout_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private Monitor2IrisFocusControlLandscapeLayout target;

    /**
     * Held only so unbind can remove the listener; the same holds for the next two fields.
     */
    private View viewTrackingCancelButton;

    private View viewRecButton;

    private View viewRecLockButton;

    /**
     * Every lookup is required, so a hierarchy missing any of these ids fails here instead of
     * leaving a target field null.
     */
    public Monitor2IrisFocusControlLandscapeLayout_ViewBinding(final Monitor2IrisFocusControlLandscapeLayout target, View source) {
        this.target = target;

        View view;
        target.mFocusStatusView = Utils.findRequiredViewAsType(source,
                R.id.monitor2_focus_status_landscape, "field 'mFocusStatusView'", TextView.class);
        // The description string is used only in the error raised when the id is absent.
        view = Utils.findRequiredView(source,
                R.id.monitor2_tracking_cancel_button_landscape, "field 'mTrackingCancelButton' and method 'onClickTrackingCancelButton'");
        target.mTrackingCancelButton = Utils.castView(view,
                R.id.monitor2_tracking_cancel_button_landscape, "field 'mTrackingCancelButton'", Button.class);
        viewTrackingCancelButton = view;
        // Debouncing drops rapid repeat taps before they reach the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTrackingCancelButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_rec_button_landscape, "field 'mRecButton' and method 'onClickRecButton'");
        target.mRecButton = Utils.castView(view,
                R.id.monitor2_advanced_focus_rec_button_landscape, "field 'mRecButton'", ImageView.class);
        viewRecButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecButton(p0);
            }
        });

        // The switch gets a checked-change listener rather than a click listener. Both user
        // toggles and programmatic setChecked calls, such as setRecordingState, reach
        // onCheckedChangedRecLockButton whenever the state actually changes.
        view = Utils.findRequiredView(source, R.id.monitor2_rec_lock_button_landscape, "field 'mRecLockButton' and method 'onCheckedChangedRecLockButton'");
        target.mRecLockButton = Utils.castView(view,
                R.id.monitor2_rec_lock_button_landscape, "field 'mRecLockButton'", Switch.class);
        viewRecLockButton = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChangedRecLockButton(p0, p1);
            }
        });

        // The sliders and the iris setting view are bound as fields only; no listener is attached
        // to them here.
        target.mAfTransitionSpeedSlider = Utils.findRequiredViewAsType(source,
                R.id.monitor2_af_transition_speed_slider_landscape, "field 'mAfTransitionSpeedSlider'", Monitor2AutoFocusSlider.class);
        target.mAfSubjShiftSensSlider = Utils.findRequiredViewAsType(source,
                R.id.monitor2_af_subj_shift_sens_slider_landscape, "field 'mAfSubjShiftSensSlider'", Monitor2AutoFocusSlider.class);
        target.mIrisSettingView = Utils.findRequiredViewAsType(source,
                R.id.monitor2_iris_setting_view_landscape, "field 'mIrisSettingView'", Monitor2IrisSettingView.class);
        // This order fixes indexes 0 to 8 for the layout's ordinal lookups. Required lookups never
        // return null, so the null filter keeps all nine.
        target.mButtonList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.monitor2_focus_mode_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_touch_function_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_face_eye_af_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_af_assist_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_focus_area_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_auto_nd_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_auto_iris_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_nd_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class),
                Utils.findRequiredViewAsType(source, R.id.monitor2_nd_mode_button_landscape, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class));
    }

    @Override
    public void unbind() {
        Monitor2IrisFocusControlLandscapeLayout target = this.target;
        // Thrown on a second call, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFocusStatusView = null;
        target.mTrackingCancelButton = null;
        target.mRecButton = null;
        target.mRecLockButton = null;
        target.mAfTransitionSpeedSlider = null;
        target.mAfSubjShiftSensSlider = null;
        target.mIrisSettingView = null;
        target.mButtonList = null;

        // Removing the listeners drops the handlers that capture target, so later taps or toggles
        // no longer reach it.
        viewTrackingCancelButton.setOnClickListener(null);
        viewTrackingCancelButton = null;
        viewRecButton.setOnClickListener(null);
        viewRecButton = null;
        ((CompoundButton) viewRecLockButton).setOnCheckedChangeListener(null);
        // The switch's checked-change listener was cleared through the CompoundButton cast, the
        // same way it was attached, before the held reference is dropped.
        viewRecLockButton = null;
    }
}
