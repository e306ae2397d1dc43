/*
 * Drives a portrait bar of seven camera control buttons plus a rec button, updating each button's
 * value text and icons through calls keyed by ControlCategory. After inflation, ButterKnife fills
 * mButtonList and the base class receives it through setButtonLabels. A button's selected flag
 * carries both the current pick and the lock state: setFunctionLocked, resetButtons and
 * onRecordingStarted write it, while getSelectedButton, isRecording and isFunctionAvailable read
 * it. The monitor lock preference is checked only when a button is enabled through
 * setButtonVisible.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.camera.params.GainData;
import app.camera.params.ControlCategory;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2CameraControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2CameraControlParts;

import java.util.List;
import java.util.Map;

/**
 * Portrait camera control bar: one rec button and seven control buttons, looked up by ControlCategory
 * ordinal.
 */
public class Monitor2CameraControlPortraitLayout extends Monitor2CameraControlLayout {

    static {
        org.slf4j.LoggerFactory.getLogger(Monitor2CameraControlPortraitLayout.class);
    }

    @BindView(R.id.monitor2_portrait_camera_control_rec) ImageView mRecButton;

    /**
     * The id order must match the ControlCategory ordinal order, since every lookup uses
     * ltcChange.ordinal() as the list index.
     */
    @BindViews({ R.id.monitor2_portrait_camera_control_wb, R.id.monitor2_portrait_camera_control_nd, R.id.monitor2_portrait_camera_control_iris, R.id.monitor2_portrait_camera_control_gain, R.id.monitor2_portrait_camera_control_shut, R.id.monitor2_portrait_camera_control_focus, R.id.monitor2_portrait_camera_control_zoom }) List<Monitor2CameraControlParts> mButtonList;

    @Override
    public void setButtonValueFlags(ControlCategory ltcChange, String value, boolean isAuto, boolean isAutoExecuted, boolean isAutoAvailable) {
        // ltcChange must map into the seven bound buttons; an ordinal outside 0 to 6 throws
        // IndexOutOfBoundsException.
        Monitor2CameraControlParts button = mButtonList.get(ltcChange.ordinal());
        button.setValueText(value);
        button.setAutoIconVisible(isAuto);
        button.setBokehState(isAutoExecuted, isAutoAvailable);
    }

    @Override
    public void setButtonValuesWithState(ControlCategory ltcChange, String value, String label, boolean isAuto) {
        Monitor2CameraControlParts button = mButtonList.get(ltcChange.ordinal());
        button.setValueText(value);
        // The second argument is false only for WB in auto mode: WB with isAuto true gives false,
        // while WB in manual, or any other category, gives true.
        button.setSubValue(label, !isAuto || !ltcChange.equals(ControlCategory.WB));
        button.setAutoIconVisible(isAuto);
    }

    @Override
    public void setExposureType(ControlCategory ltcChange, GainData.ExposureType exposureType) {
        // The button's title follows the exposure type: ISO and EI get their own strings, and
        // every other type gets the gain label.
        switch (exposureType) {
        case ISO:
            mButtonList.get(ltcChange.ordinal()).setText(getContext().getResources().getString(R.string.iso));
            break;
        case EI:
            mButtonList.get(ltcChange.ordinal()).setText(getContext().getResources().getString(R.string.exposure_index));
            break;
        default:
            mButtonList.get(ltcChange.ordinal()).setText(getContext().getResources().getString(R.string.gain));
        }
    }

    public Monitor2CameraControlPortraitLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before setButtonLabels, which receives the list ButterKnife has just
        // filled.
        ButterKnife.bind(this);
        setButtonLabels(mButtonList);
    }

    public Monitor2CameraControlPortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2CameraControlPortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void resetButtons() {
        // Clears only the selection of the seven control buttons; the rec button is left alone.
        for (Monitor2CameraControlParts button : mButtonList) {
            button.setSelected(false);
        }
    }

    @Override
    public void setButtonValueEnabled(ControlCategory ltcChange, String value, boolean isAuto) {
        // Only the text and the auto icon change; the enabled state is not touched here.
        Monitor2CameraControlParts button = mButtonList.get(ltcChange.ordinal());
        button.setValueText(value);
        button.setAutoIconVisible(isAuto);
    }

    @Override
    public void setButtonValueState(ControlCategory ltcChange, String value, boolean isAuto, boolean isDelta) {
        mButtonList.get(ltcChange.ordinal()).setValueText(value);
        mButtonList.get(ltcChange.ordinal()).setAutoIconVisible(isAuto);
        mButtonList.get(ltcChange.ordinal()).setDeltaIconVisible(isDelta);
    }

    // true while none of the buttons is selected
    @Override
    public boolean isRecording() {
        // Once a selected button sets recording to false, later passes keep it false, so the loop
        // gives the same result as getSelectedButton() == null.
        boolean recording = true;
        for (Monitor2CameraControlParts button : mButtonList) {
            if (recording && !button.isSelected()) {
                continue;
            }
            recording = false;
        }
        return recording;
    }

    @Override
    public void onRecordingStarted() {
        // Buttons are deselected as well as disabled, so isRecording reports true after this call.
        for (Monitor2CameraControlParts button : mButtonList) {
            button.setSelected(false);
            button.setEnabled(false);
        }
        setRecButtonEnabled(false);
    }

    @OnClick(R.id.monitor2_portrait_camera_control_rec)
    public void onClickRecButton() {
        // Delegates to the base class; the rec button itself keeps no recording state here.
        notifyToggleRecording();
    }

    @OnClick({ R.id.monitor2_portrait_camera_control_wb, R.id.monitor2_portrait_camera_control_nd, R.id.monitor2_portrait_camera_control_iris, R.id.monitor2_portrait_camera_control_gain, R.id.monitor2_portrait_camera_control_shut, R.id.monitor2_portrait_camera_control_focus, R.id.monitor2_portrait_camera_control_zoom })
    public void onClickControlButton(View view) {
        // The view's tag must be an ControlCategory; its ordinal picks the button to select.
        selectButton(mButtonList.get(((ControlCategory) view.getTag()).ordinal()));
    }

    @Override
    protected Monitor2CameraControlParts getSelectedButton() {
        // Returns the first selected button in ordinal order, or null.
        for (Monitor2CameraControlParts button : mButtonList) {
            if (button.isSelected()) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void setButtonVisible(ControlCategory ltcChange, boolean isEnable) {
        // Sets the enabled state and leaves visibility alone; the button is enabled only when
        // isEnable is true and the MONITOR_LOCK preference, which defaults to false, is false.
        mButtonList.get(ltcChange.ordinal()).setEnabled(isEnable && !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false));
    }

    @Override
    public void setAvailableFunction(Map availableFunctions) {
        for (ViewGroup button : mButtonList) {
            // Each button's tag is its key in availableFunctions and must map to a Boolean, since
            // a missing key gives null, which throws NullPointerException when unboxed; true shows
            // the button, false sets it GONE.
            button.setVisibility(((Boolean) availableFunctions.get(button.getTag())) ? VISIBLE : GONE);
        }
    }

    @Override
    public void setFunctionActive(ControlCategory ltcChange, boolean isActive) {
        // Activity reuses the auto icon, so a later value update that passes isAuto overwrites it.
        mButtonList.get(ltcChange.ordinal()).setAutoIconVisible(isActive);
    }

    @Override
    public void setFunctionLocked(ControlCategory ltcChange, boolean isLock) {
        // Locking marks the button selected, which getSelectedButton, isRecording and
        // isFunctionAvailable all read.
        mButtonList.get(ltcChange.ordinal()).setSelected(isLock);
    }

    @Override
    public void setRecButtonSelected(boolean selected) {
        mRecButton.setSelected(selected);
    }

    @Override
    public boolean isFunctionAvailable(ControlCategory ltcChange) {
        // Reports the selected flag, which setFunctionLocked writes.
        return mButtonList.get(ltcChange.ordinal()).isSelected();
    }

    @Override
    public void setRecButtonEnabled(boolean enabled) {
        mRecButton.setEnabled(enabled);
    }
}
