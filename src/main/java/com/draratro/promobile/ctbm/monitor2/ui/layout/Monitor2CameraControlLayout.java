package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.params.ControlCategory;
import app.camera.params.GainData;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.ToggleStateListener;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2CameraControlParts;

import java.util.List;
import java.util.Map;

/**
 * Base for the camera control button bar. It keeps at most one button selected and reports each
 * category's selection through its own ToggleStateListener method.
 */
public abstract class Monitor2CameraControlLayout extends ConstraintLayout {
    /**
     * No-op default, so button notifications before setListener are dropped.
     */
    private ToggleStateListener listener = new ToggleStateListener() {
        @Override
        public void setWbUpdate(boolean enabled) {
            // empty
        }

        @Override
        public void setFocusUpdate(boolean active) {
            // empty
        }

        @Override
        public void setZoomUpdate(boolean enabled) {
            // empty
        }

        @Override
        public void setIrisUpdate(boolean follow) {
            // empty
        }

        @Override
        public void setNdUpdate(boolean active) {
            // empty
        }

        @Override
        public void setGainUpdate(boolean enabled) {
            // empty
        }

        @Override
        public void setShutterUpdate(boolean checked) {
            // empty
        }

        @Override
        public void toggleRecording() {
            // empty
        }

        @Override
        public void setGamutGammaUpdate(boolean lock) {
            // empty
        }
    };

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attribute
     * @param defStyleAttr default style attribute identifier
     */
    public Monitor2CameraControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attribute
     */
    public Monitor2CameraControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context context
     */
    public Monitor2CameraControlLayout(Context context) {
        super(context);
    }

    /**
     * Reset buttons.
     */
    public abstract void resetButtons();

    /**
     * Set available functions.
     *
     * @param type target functions
     */
    public abstract void setAvailableFunction(Map type);

    /**
     * Set value.
     * @param id id
     * @param value value
     */
    public void setButtonValue(ControlCategory id, String value) {
        // Shorthand that always passes enabled as false.
        setButtonValueEnabled(id, value, false);
    }

    /**
     * Set value.
     * @param id id
     * @param value default
     * @param preset preset
     */
    public void setButtonValues(ControlCategory id, String value, String preset) {
        // Shorthand that always passes enabled as false, with value and preset unchanged.
        setButtonValuesWithState(id, value, preset, false);
    }

    /**
     * Set value.
     * @param id id
     * @param value value
     * @param enabled available
     */
    public abstract void setButtonValuesWithState(ControlCategory id, String value, String preset, boolean enabled);

    /**
     * Set value.
     * @param id id
     * @param value value
     * @param enabled enabled or not
     */
    public abstract void setButtonValueEnabled(ControlCategory id, String value, boolean enabled);

    /**
     * Set value.
     * @param id id
     * @param value default value
     * @param overwrite overwrite
     * @param enabled whether or not overwritable
     */
    public abstract void setButtonValueState(ControlCategory id, String value, boolean enabled, boolean overwrite);

    /**
     * Set value.
     * @param id id
     * @param value value
     * @param enabled enabled
     * @param hide hide
     * @param typeEnabled whether or not type is enabled
     */
    public abstract void setButtonValueFlags(ControlCategory id, String value, boolean enabled, boolean hide, boolean typeEnabled);

    /**
     * Set visibility.
     * @param id id
     * @param enabled target
     */
    public abstract void setButtonVisible(ControlCategory id, boolean enabled);

    /**
     * Check active function.
     * @param task target
     * @return whether or not available
     */
    public abstract boolean isFunctionAvailable(ControlCategory task);

    /**
     * Set status.
     * @param status status
     * @param enabled availability
     */
    public abstract void setFunctionActive(ControlCategory status, boolean enabled);

    /**
     * Set type.
     * @param index type
     * @param type type
     */
    public abstract void setExposureType(ControlCategory index, GainData.ExposureType type);

    /**
     * Set lock status.
     * @param status status
     * @param enabled availability
     */
    public abstract void setFunctionLocked(ControlCategory status, boolean enabled);

    /**
     * Change record button state if recording has started.
     */
    public abstract void onRecordingStarted();

    /**
     * Check recording.
     * @return result
     */
    public abstract boolean isRecording();

    /**
     * Get selected button.
     * @return button
     */
    protected Monitor2CameraControlParts getSelectedButton() {
        // The base has no selection. Subclasses override this, and the selection methods below
        // depend on it.
        return null;
    }

    /**
     * Select target.
     * @param button target
     */
    public void selectButton(Monitor2CameraControlParts button) {
        // Same toggle rule as panel selection: the current button is always deselected first, and
        // choosing it again leaves nothing selected.
        final Monitor2CameraControlParts selected = getSelectedButton();
        if (selected != null) {
            deselectButton(selected);
            // Tags are ControlCategory constants set by setButtonLabels, so equals compares
            // categories.
            if (selected.getTag().equals(button.getTag())) {
                return;
            }
        }

        button.setSelected(!button.isSelected());
        notifyButtonState(button);
    }

    /**
     * Reset specified button.
     * @param button target
     */
    public void deselectButton(Monitor2CameraControlParts button) {
        button.setSelected(false);
        notifyButtonState(button);
    }

    /**
     * Clear selection.
     */
    public void clearSelection() {
      Monitor2CameraControlParts selected = getSelectedButton();
      if (selected != null) {
        deselectButton(selected);
      }
    }

    /**
     * Clear selection and pass the active state to the listener.
     * @param active active state
     */
    protected void notifyActive(boolean active) {
      // The selected button is cleared, and the listener told, before setGamutGammaUpdate is
      // sent. The listener therefore sees the deselect first.
      Monitor2CameraControlParts selected = getSelectedButton();
      if (selected != null) {
        deselectButton(selected);
      }
      listener.setGamutGammaUpdate(active);
    }

    /**
     * Set listener.
     * @param listener  listener
     */
    public void setListener(ToggleStateListener listener) {
        this.listener = listener;
    }

    /**
     * Call listener.
     * @param button  target
     */
    private void notifyButtonState(Monitor2CameraControlParts button) {
        // The tag must be a ControlCategory. A null tag throws NullPointerException in the switch.
        // Categories without a case fall to default and notify nothing.
        switch ((ControlCategory) button.getTag()) {
            case WB:
                listener.setWbUpdate(button.isSelected());
                break;
            case ND:
                listener.setNdUpdate(button.isSelected());
                break;
            case IRIS:
                listener.setIrisUpdate(button.isSelected());
                break;
            case GAIN:
                listener.setGainUpdate(button.isSelected());
                break;
            case SHUTTER:
                listener.setShutterUpdate(button.isSelected());
                break;
            case FOCUS:
                listener.setFocusUpdate(button.isSelected());
                break;
            case ZOOM:
                listener.setZoomUpdate(button.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Rec button: ask the listener to start or stop recording.
     */
    protected void notifyToggleRecording() {
        listener.toggleRecording();
    }

    /**
     * @param recSelected recording status
     * @param recEnabled rec button is enabled
     * @param enable enable
     */
    public void updateRecButtons(final boolean recSelected, final boolean recEnabled, final boolean enable) {
        // The selected state is applied before the enabled state.
        setRecButtonSelected(recSelected);
        // The rec button is enabled only when enable is false and recEnabled is true. For example,
        // recEnabled=true with enable=true leaves it disabled.
        setRecButtonEnabled((!enable) && recEnabled);
    }

    /**
     * @param recSelected recording status
     */
    public void setRecButtonSelected(boolean recSelected) {
    }

    /**
     * @param enabled enable
     */
    public void setRecButtonEnabled(boolean enabled) {
    }

    /**
     * Set GAMUT button state based on recording status.
     */
    public void setGamutButtonEnable(boolean isEnable){
    }

    /**
     * Update buttons for the recording state; GAMUT is disabled while recording.
     * @param recording recording status
     */
    public void updateRecordingState(boolean recording) {
        // This runs on every call with recording true, not only when recording changes, so
        // onRecordingStarted must cope with repeated calls.
        if (recording) {
            onRecordingStarted();
        }
        // GAMUT enablement is always the inverse of the recording flag.
        setGamutButtonEnable(!recording);
    }


    /**
     * parts is indexed by ControlCategory ordinal, so it must hold at least ZOOM.ordinal()+1
     * entries in enum order. The tags set here are what selectButton and notifyButtonState read,
     * so this must run before those are used on these parts.
     */
    public void setButtonLabels(List<Monitor2CameraControlParts> parts) {
        // Label
        parts.get(ControlCategory.WB.ordinal()).setText(getResources().getString(R.string.white_balance));
        parts.get(ControlCategory.ND.ordinal()).setText(getResources().getString(R.string.nd_filter));
        parts.get(ControlCategory.IRIS.ordinal()).setText(getResources().getString(R.string.iris));
        parts.get(ControlCategory.GAIN.ordinal()).setText(getResources().getString(R.string.gain));
        parts.get(ControlCategory.SHUTTER.ordinal()).setText(getResources().getString(R.string.shutter));
        parts.get(ControlCategory.FOCUS.ordinal()).setText(getResources().getString(R.string.focus));
        parts.get(ControlCategory.ZOOM.ordinal()).setText(getResources().getString(R.string.zoom));

        // Tag
        parts.get(ControlCategory.WB.ordinal()).setTag(ControlCategory.WB);
        parts.get(ControlCategory.ND.ordinal()).setTag(ControlCategory.ND);
        parts.get(ControlCategory.IRIS.ordinal()).setTag(ControlCategory.IRIS);
        parts.get(ControlCategory.GAIN.ordinal()).setTag(ControlCategory.GAIN);
        parts.get(ControlCategory.SHUTTER.ordinal()).setTag(ControlCategory.SHUTTER);
        parts.get(ControlCategory.FOCUS.ordinal()).setTag(ControlCategory.FOCUS);
        parts.get(ControlCategory.ZOOM.ordinal()).setTag(ControlCategory.ZOOM);
    }
}
