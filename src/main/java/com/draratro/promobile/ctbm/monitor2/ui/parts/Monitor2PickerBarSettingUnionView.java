/*
 * A picker bar setting view for the union layout. It has the same four buttons and the same wiring
 * as the separate variant. The MAX and MIN toggles forward their checked state to the listener's
 * setOpen and setDrawn. SPEED triggers onEnter and MAGNIFICATION triggers onExit. getButton gives
 * the base class access to each button by kind.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.camera.params.ParamKind;

import com.draratro.promobile.ctbm.main.R;

/**
 * The picker bar setting view for the union layout.
 */

public class Monitor2PickerBarSettingUnionView extends Monitor2PickerBarSettingView {


    @BindView(R.id.monitor2_picker_bar_max_button) ToggleButton mPickerBarMaxButton;
    @BindView(R.id.monitor2_picker_bar_min_button) ToggleButton mPickerBarMinButton;
    @BindView(R.id.monitor2_picker_bar_speed_button) Button mPickerBarSpeedButton;
    @BindView(R.id.monitor2_picker_bar_magnification_button) Button mPickerBarMagnificationButton;


    public Monitor2PickerBarSettingUnionView(final Context context) {
        super(context);
    }

    @Override
    protected Button getButton(final ParamKind type) {
        // Any kind outside these four yields null, which the base class helpers would then
        // dereference.
        switch (type) {
        case MAX:
            return mPickerBarMaxButton;
        case MIN:
            return mPickerBarMinButton;
        case SPEED:
            return mPickerBarSpeedButton;
        case MAGNIFICATION:
            return mPickerBarMagnificationButton;
        default:
            break;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bound fields are null until this runs, so no button helper may be called before
        // inflation finishes.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.monitor2_picker_bar_magnification_button)
    public void onTapMagnificationButton(final View v) {
        listener.onExit();
    }

    @OnClick(R.id.monitor2_picker_bar_max_button)
    public void onTapMaxButton(final View v) {
        // The tap has already toggled the button, so the value passed is the state just selected.
        listener.setOpen(mPickerBarMaxButton.isChecked());
    }

    @OnClick(R.id.monitor2_picker_bar_min_button)
    public void onTapMinButton(final View v) {
        listener.setDrawn(mPickerBarMinButton.isChecked());
    }

    @OnClick(R.id.monitor2_picker_bar_speed_button)
    public void onTapSpeedButton(final View v) {
        listener.onEnter();
    }

    public Monitor2PickerBarSettingUnionView(
           final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2PickerBarSettingUnionView(
           final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
