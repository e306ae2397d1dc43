/*
 * Abstract base for the iris and focus control panel, which concrete subclasses build from their
 * own button list, sliders and setting view. initButtons labels each button, tags it with its
 * ParameterGroup and routes its clicks through onButtonClicked. bindSlider, bindSettingView and
 * the protected hooks turn slider, step and record events into calls on one shared MediaControls
 * listener. That listener starts as an inert implementation, so events raised before setListener
 * is called are dropped. The abstract setters run the other way: callers use them to push camera
 * state back into the panel.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.params.ParameterGroup;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MediaControls;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AutoFocusSlider;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisFocusControlButtonView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisSettingView;

import java.util.List;

import static app.camera.params.ParameterGroup.AF_ASSIST;
import static app.camera.params.ParameterGroup.AUTO_IRIS;
import static app.camera.params.ParameterGroup.AUTO_ND;
import static app.camera.params.ParameterGroup.FACE_EYE_AF;
import static app.camera.params.ParameterGroup.FOCUS_AREA;
import static app.camera.params.ParameterGroup.FOCUS_MODE;
import static app.camera.params.ParameterGroup.ND;
import static app.camera.params.ParameterGroup.ND_MODE;
import static app.camera.params.ParameterGroup.TOUCH_FUNCTION;

abstract public class Monitor2IrisFocusControlLayout extends ConstraintLayout {
    /**
     * Default listener whose callbacks all have empty bodies, so every forwarding method can call
     * it without a null check until setListener installs a real one.
     */
    private MediaControls listener = new MediaControls() {
        @Override
        public void selectAfSubjShiftSens(int index) {

        }

        @Override
        public void setRepeat(boolean repeat) {

        }

        @Override
        public void setShuffle(boolean shuffle) {

        }

        @Override
        public void onFocusAreaOptionsClicked() {

        }

        @Override
        public void rewind() {

        }

        @Override
        public void onTouchFunctionOptionsClicked() {

        }

        @Override
        public void onAutoIrisOptionsClicked() {

        }

        @Override
        public void onAutoNdOptionsClicked() {

        }

        @Override
        public void onNdModeOptionsClicked() {

        }

        @Override
        public void selectAfTransitionSpeed(int index) {

        }

        @Override
        public void onNdOptionsClicked() {

        }

        @Override
        public void onFocusModeOptionsClicked() {

        }

        @Override
        public void toggleRecording() {

        }

        @Override
        public void onAfAssistOptionsClicked() {

        }

        @Override
        public void onFaceEyeAfOptionsClicked() {

        }
    };

    public Monitor2IrisFocusControlLayout(Context context) {
        super(context);
    }

    public Monitor2IrisFocusControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2IrisFocusControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list must be indexed by ParameterGroup ordinal and be long enough for the largest
     * ordinal used here, or get throws IndexOutOfBoundsException. The strings set below are
     * initial texts that later setItemText-style calls can replace.
     */
    protected void initButtons(List<Monitor2IrisFocusControlButtonView> buttons) {
        buttons.get(FOCUS_MODE.ordinal()).setFunctionName(getResources().getString(R.string.focus_mode));
        buttons.get(TOUCH_FUNCTION.ordinal()).setFunctionName(getResources().getString(R.string.touch_function));
        buttons.get(FACE_EYE_AF.ordinal()).setFunctionName(getResources().getString(R.string.face_eye_af));
        buttons.get(AF_ASSIST.ordinal()).setFunctionName(getResources().getString(R.string.af_assist));
        buttons.get(FOCUS_AREA.ordinal()).setFunctionName(getResources().getString(R.string.focus_area));
        buttons.get(AUTO_ND.ordinal()).setFunctionName(getResources().getString(R.string.auto_nd));
        buttons.get(AUTO_IRIS.ordinal()).setFunctionName(getResources().getString(R.string.auto_iris));
        buttons.get(ND.ordinal()).setFunctionName(getResources().getString(R.string.nd_filter));
        buttons.get(ND_MODE.ordinal()).setFunctionName(getResources().getString(R.string.nd_mode));

        buttons.get(FOCUS_MODE.ordinal()).setIrisFocusButtonText("AF");
        buttons.get(TOUCH_FUNCTION.ordinal()).setIrisFocusButtonText("Focus Area");
        buttons.get(FACE_EYE_AF.ordinal()).setIrisFocusButtonText("Priority");
        buttons.get(AF_ASSIST.ordinal()).setIrisFocusButtonText("Off");
        buttons.get(AUTO_ND.ordinal()).setIrisFocusButtonText("Off");
        buttons.get(AUTO_IRIS.ordinal()).setIrisFocusButtonText("Wide");
        buttons.get(ND.ordinal()).setIrisFocusButtonText("1/48");
        buttons.get(ND_MODE.ordinal()).setIrisFocusButtonText("Variable");

        // The tag is the only link from a button back to its group: the click lambda below reads
        // it and casts it to ParameterGroup, so tags must be in place before any click can arrive.
        buttons.get(FOCUS_MODE.ordinal()).setTag(FOCUS_MODE);
        buttons.get(TOUCH_FUNCTION.ordinal()).setTag(TOUCH_FUNCTION);
        buttons.get(FACE_EYE_AF.ordinal()).setTag(FACE_EYE_AF);
        buttons.get(AF_ASSIST.ordinal()).setTag(AF_ASSIST);
        buttons.get(FOCUS_AREA.ordinal()).setTag(FOCUS_AREA);
        buttons.get(AUTO_ND.ordinal()).setTag(AUTO_ND);
        buttons.get(AUTO_IRIS.ordinal()).setTag(AUTO_IRIS);
        buttons.get(ND.ordinal()).setTag(ND);
        buttons.get(ND_MODE.ordinal()).setTag(ND_MODE);
        // FOCUS_AREA gets no setIrisFocusButtonText call above; it shows a drawable with a text
        // label instead.
        buttons.get(FOCUS_AREA.ordinal()).setButtonContent(getContext().getDrawable(R.drawable.monitor2_selector_focus_area_wide), "Wide");

        // Every button in the list gets the same lambda, which sends its own tag to
        // onButtonClicked.
        for (Monitor2IrisFocusControlButtonView view : buttons) {
            view.setClickListener(v -> onButtonClicked((ParameterGroup) v.getTag()));
        }
    }

    /**
     * Each of the nine tagged groups maps to exactly one "options clicked" callback; any other
     * ParameterGroup falls through the switch and is ignored.
     */
    protected void onButtonClicked(ParameterGroup buttonId) {
        switch (buttonId) {
            case FOCUS_MODE:
                listener.onFocusModeOptionsClicked();
                break;
            case TOUCH_FUNCTION:
                listener.onTouchFunctionOptionsClicked();
                break;
            case FACE_EYE_AF:
                listener.onFaceEyeAfOptionsClicked();
                break;
            case AF_ASSIST:
                listener.onAfAssistOptionsClicked();
                break;
            case FOCUS_AREA:
                listener.onFocusAreaOptionsClicked();
                break;
            case AUTO_ND:
                listener.onAutoNdOptionsClicked();
                break;
            case AUTO_IRIS:
                listener.onAutoIrisOptionsClicked();
                break;
            case ND:
                listener.onNdOptionsClicked();
                break;
            case ND_MODE:
                listener.onNdModeOptionsClicked();
                break;
        }
    }

    /**
     * Only AF_TRANSITION_SPEED and AF_SUBJ_SHIFT_SENS are wired. For them the slider gets a label
     * and a value listener that forwards to selectAfTransitionSpeed or selectAfSubjShiftSens.
     */
    protected void bindSlider(ParameterGroup sliderId, Monitor2AutoFocusSlider slider) {
        switch (sliderId) {
            case AF_TRANSITION_SPEED:
                slider.setSliderTextView(getResources().getString(R.string.af_trans_speed));
                slider.setValueListener(this::onSelectionChanged);
                break;
            case AF_SUBJ_SHIFT_SENS:
                slider.setSliderTextView(getResources().getString(R.string.af_subj_shift_sens));
                slider.setValueListener(this::onSubjectShiftSensChanged);
                break;
            // Any other id leaves the slider without a label or a listener.
            default:
                // NOOP
        }
    }

    /**
     * The two step directions become lock states: increase calls onLockChanged(true) and decrease
     * calls onLockChanged(false), which end up in listener.setRepeat.
     */
    protected void bindSettingView(Monitor2IrisSettingView settingView) {
        settingView.setStepListener(new Monitor2IrisSettingView.StepListener() {
            @Override
            public void onIncrease() {
                onLockChanged(true);
            }

            @Override
            public void onDecrease() {
                onLockChanged(false);
            }
        });
    }

    /**
     * Passes the slider value through unchanged; for example, a value of 2 becomes
     * selectAfTransitionSpeed(2).
     */
    private void onSelectionChanged(int value) {
        listener.selectAfTransitionSpeed(value);
    }

    private void onSubjectShiftSensChanged(int percentage) {
        listener.selectAfSubjShiftSens(percentage);
    }

    /**
     * The visibility flag is forwarded as the listener's setShuffle argument; onControlHidden and
     * onClickRecButton likewise map to rewind and toggleRecording.
     */
    protected void onControlVisibilityChanged(boolean visible) {
        listener.setShuffle(visible);
    }

    protected void onControlHidden() {
        listener.rewind();
    }

    protected void onClickRecButton() {
        listener.toggleRecording();
    }

    /**
     * Protected so subclasses can raise the same lock change from their own controls.
     */
    protected void onLockChanged(boolean shouldLock) {
        listener.setRepeat(shouldLock);
    }

    /**
     * Replaces the listener used by every forwarding method from then on; earlier events have
     * already gone to the previous listener.
     */
    public void setListener(MediaControls listener) {
        this.listener = listener;
    }

    /**
     * The abstract setters through which callers push state into the concrete layout; which view a
     * ParameterGroup updates is decided by each subclass.
     */
    public abstract void setItemText(ParameterGroup parameterGroup, String text);

    public abstract void setIrisText(String text);

    public abstract void setFocusStatusViewText(String text);

    public abstract void setItemValue(ParameterGroup parameterGroup, int value);

    public abstract void setItemOptions(ParameterGroup parameterGroup, List<Integer> options);

    public abstract void setItemTextWithValue(ParameterGroup parameterGroup, String text, int value);

    public abstract void setItemChecked(ParameterGroup parameterGroup, boolean isChecked);

    public abstract void resetLayout();

    public abstract void setItemEnabled(ParameterGroup parameterGroup, boolean enabled);

    public abstract void setRecordingState(boolean isRecording);

    public abstract void setControlViewVisibility(boolean isVisible);

    public abstract void setRecButtonEnabled(boolean recordingEnabled);

    public abstract void setRecLockButtonEnabled(boolean recordingLockEnabled);

    public abstract void setStatusFlags(boolean afsStatusFlags, boolean foeStatusFlags, boolean smrStatusFlags);


}
