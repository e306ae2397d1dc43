package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import camera.monitor.status.MonitorStatus;
import app.camera.params.AdvancedFocusData;
import app.camera.params.AdvancedIrisData;
import app.camera.params.FocusKind;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.ParamKind;
import app.camera.params.ParameterGroup;
import app.camera.params.Side;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MediaControls;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.PlaybackController;

import java.util.List;

/**
 * Abstract layout that forwards MediaControls calls, and its own protected on* events, to a single
 * PlaybackController. Subclasses provide the display setters declared at the bottom.
 */
public abstract class Monitor2AdvancedFocusLayout extends ConstraintLayout implements MediaControls {
    /**
     * No-op default, so calls made before setListener are dropped instead of failing on a null
     * listener.
     */
    private PlaybackController listener = new PlaybackController() {
        @Override
        public void onFocusModeOptionsClicked() {
            // empty
        }

        @Override
        public void onNdModeOptionsClicked() {
            // empty
        }

        @Override
        public void onFaceEyeAfOptionsClicked() {
            // empty
        }

        @Override
        public void onAfAssistOptionsClicked() {
            // empty
        }

        @Override
        public void setVisible(boolean visible) {
            // empty
        }

        @Override
        public void onAutoNdOptionsClicked() {
            // empty
        }

        @Override
        public void setLocked(boolean enabled) {
            // empty
        }

        @Override
        public void toggleRecording() {
            // empty
        }

        @Override
        public void showBarAssignDialog() {
            // empty
        }

        @Override
        public void updateRange(int max, int min, Monitor2BarInfo.AdvancedControlType type) {
            // empty
        }

        @Override
        public void setSource(FocusKind kind) {
            // empty
        }

        @Override
        public void onTouchFunctionOptionsClicked() {
            // empty
        }

        @Override
        public void addItem(Side side) {
            // empty
        }

        @Override
        public void selectAfSubjShiftSens(int index) {
            // empty
        }

        @Override
        public void onFocusAreaOptionsClicked() {
            // empty
        }

        @Override
        public void addItemDelayed(Side side, long time) {
            // empty
        }

        @Override
        public void selectAfTransitionSpeed(int index) {
            // empty
        }

        @Override
        public void removeItem(Side side) {
            // empty
        }

        @Override
        public void onNdOptionsClicked() {
            // empty
        }

        @Override
        public void removeItemDelayed(Side side, long time) {
            // empty
        }

        @Override
        public void onAutoIrisOptionsClicked() {
            // empty
        }

        @Override
        public void applyLayout(int from, int to, Monitor2BarInfo.AdvancedControlType type, boolean immediate) {
            // empty
        }

        @Override
        public void stop() {
            // empty
        }

        @Override
        public void applyMode(int index, Monitor2BarInfo.AdvancedControlType type, boolean enabled) {
            // empty
        }
    };

    /**
     * Constructor
     *
     * @param context context
     * @param attr attribute
     * @param defStyleAttr default style attribute identifier
     */
    public Monitor2AdvancedFocusLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attr attribute
     */
    public Monitor2AdvancedFocusLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Constructor
     *
     * @param context context
     */
    public Monitor2AdvancedFocusLayout(Context context) {
        super(context);
    }


    /**
     * Set listener.
     * @param listener  listener
     */
    public void setListener(PlaybackController listener) {
        // The given listener replaces the no-op default. If it is null, every forwarding method
        // below throws NullPointerException.
        this.listener = listener;
    }

    /**
     * Each MediaControls method forwards to a listener method with a different name, for example
     * setShuffle to setLocked. The listener side must implement against this
     * pairing, not against the names.
     */
    @Override
    public void selectAfTransitionSpeed(int position) {
        listener.selectAfTransitionSpeed(position);
    }

    @Override
    public void setShuffle(boolean enabled) {
        listener.setLocked(enabled);
    }

    @Override
    public void selectAfSubjShiftSens(int index) {
        // The value is passed through unchanged to the listener.
        listener.selectAfSubjShiftSens(index);
    }

    @Override
    public void setRepeat(boolean switchOn) {
        listener.setVisible(switchOn);
    }

    @Override
    public void onNdOptionsClicked() {
        listener.onNdOptionsClicked();
    }

    @Override
    public void onFocusModeOptionsClicked() {
        listener.onFocusModeOptionsClicked();
    }

    @Override
    public void onFocusAreaOptionsClicked() {
        listener.onFocusAreaOptionsClicked();
    }

    @Override
    public void rewind() {
        listener.stop();
    }

    @Override
    public void onTouchFunctionOptionsClicked() {
        listener.onTouchFunctionOptionsClicked();
    }

    @Override
    public void onAutoIrisOptionsClicked() {
        listener.onAutoIrisOptionsClicked();
    }

    @Override
    public void onAutoNdOptionsClicked() {
        listener.onAutoNdOptionsClicked();
    }

    @Override
    public void onFaceEyeAfOptionsClicked() {
        listener.onFaceEyeAfOptionsClicked();
    }

    @Override
    public void onAfAssistOptionsClicked() {
        listener.onAfAssistOptionsClicked();
    }

    @Override
    public void onNdModeOptionsClicked() {
        listener.onNdModeOptionsClicked();
    }

    @Override
    public void toggleRecording() {
        listener.toggleRecording();
    }

    /**
     * Notify the listener that the bar assign button was clicked.
     */
    protected void notifyBarAssignClicked() {
        // Called from the bar assign buttons. It is the only path to listener.showBarAssignDialog().
        listener.showBarAssignDialog();
    }

    /**
     * Update range.
     * @param from  start index
     * @param to  end index
     * @param type  target type
     */
    protected void onRangeChange(int from, int to, Monitor2BarInfo.AdvancedControlType type, boolean immediate) {
        // All four arguments are passed in their original order, including immediate.
        listener.applyLayout(from, to, type, immediate);
    }

    /**
     * Update pair.
     * @param index  value of pair
     * @param type  type
     * @param enabled enabled
     */
    protected void onIndexPairChange(int index, Monitor2BarInfo.AdvancedControlType type, boolean enabled) {
        // index, type and enabled are passed through in the same order to applyMode.
        listener.applyMode(index, type, enabled);
    }

    /**
     * Update side items.
     * @param side  target side
     */
    protected void onItemUpdate(Side side) {
        // This one adds items for the side. onItemChange is the method that removes them.
        listener.addItem(side);
    }

    /**
     * Update focus pairs.
     * @param max  max value
     * @param min  min value
     * @param type  type
     */
    protected void onPairChanged(int max, int min, Monitor2BarInfo.AdvancedControlType type) {
        // max comes before min, matching updateRange's parameter order. Swapping them at a call
        // site inverts the range.
        listener.updateRange(max, min, type);
    }

    /**
     * Update timed item.
     * @param side  target side
     * @param time  interval time
     */
    protected void onTimedUpdate(Side side, long time) {
        // This adds the item after a delay. onTimedChange, despite its similar name, removes it
        // after a delay.
        listener.addItemDelayed(side, time);
    }

    /**
     * Delete side items.
     * @param side target side
     */
    protected void onItemChange(Side side) {
        // This removes items for the side, unlike onItemUpdate, which adds them.
        listener.removeItem(side);
    }

    /**
     * Change assign.
     * @param focusKind  target
     */
    protected void onAssignChange(FocusKind focusKind) {
        // The chosen FocusKind becomes the listener's source.
        listener.setSource(focusKind);
    }

    /**
     * Change timed item.
     * @param side target side
     * @param time interval time
     */
    protected void onTimedChange(Side side, long time) {
        listener.removeItemDelayed(side, time);
    }

    /**
     * The abstract setters below only push state into the subclass's views. None of them reach the
     * listener.
     */
    public abstract void setGroupText(ParameterGroup group, String text);
    public abstract void setGroupTextWithIndex(ParameterGroup group, String text, int index);
    public abstract void setGroupValues(ParameterGroup group, List<Integer> values);
    public abstract void setMediaStatus(List<MonitorStatus.MediaSize> mediaSizeList);
    public abstract void setAssignDataEnabled(Monitor2BarAssignData data, boolean hideControls);
    public abstract void setAdvancedControlEnabled(Monitor2BarInfo.AdvancedControlType type, boolean enabled);

    public abstract void setSideParam(Side side, ParamKind param, boolean isEnable);

    public abstract void setRecordingActive(boolean recActive);

    public abstract void setFocusValues(List<AdvancedFocusData.FocusValue> focusType, List<AdvancedFocusData.FocusValue> focusCommand, long stopValue, long nearValue, long farValue);

    public abstract void setMonitorLocked(boolean isLock);
    public abstract void setPickerBarLayout(AdvancedFocusAssignType advancedFocusAssignType);

    public abstract void setGroupIndex(ParameterGroup group, int index);
    public abstract void setExtRawRecStatus(boolean isActive);
    public abstract void setFocusStatusViewText(String text);
    public abstract void setIrisText(String text);

    public abstract void setIrisRanges(List<AdvancedIrisData.IrisValue> irisRangesInfo,
                                       List<AdvancedIrisData.IrisValue> irisRangesCommand,
                                       long min, long max, long curIrisValue);
    public abstract void setIrisValues(List<AdvancedIrisData.IrisValue> irisValues,
                                       long zoomMin, long zoomMax, long curZoomValue, int irisMaxIndex);

    public abstract void setSideEnabled(Side side, boolean isEnable);
    public abstract void setSideParamOption(Side side, ParamKind param, boolean visible);
    public abstract void setFocusKind(boolean activated, FocusKind focusKind, boolean enabled);
    public abstract void setAssignType(boolean enabled, AdvancedFocusAssignType focusAssignType);
    public abstract void setStatusFlags(boolean isUnassignZoomFocusRing, boolean isEnablingMonitorAssignment, boolean isEnablingAutoFocus);
    public abstract void setProxyRecStatus(boolean isActive);
    public abstract void setGroupVisible(ParameterGroup group, boolean isVisible);
    public abstract void setGroupEnabled(ParameterGroup group, boolean isEnable);
}
