/*
 * Base class for the picker bar setting views. Subclasses supply the four buttons through
 * getButton, and every helper here acts on buttons reached through it. Enable requests are
 * combined with the MONITOR_LOCK preference, so buttons stay disabled while that preference is
 * true. Button taps are reported to the VisibilityListener. The listener starts as a no-op and is
 * replaced through setListener.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import app.camera.params.ParamKind;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.VisibilityListener;
import c.c.b.a.c.d.PreferenceStore;

/**
 * The base view of picker bar's setting.
 */

public abstract class Monitor2PickerBarSettingView extends ConstraintLayout {

    /**
     * A do-nothing listener means taps before setListener is called are ignored instead of failing
     * on null.
     */
    protected VisibilityListener listener = new VisibilityListener() {
        @Override
        public void setOpen(final boolean isOpend) { }

        @Override
        public void setDrawn(final boolean isDrawn) { }

        @Override
        public void onEnter() { }

        @Override
        public void onExit() { }
    };

    /**
     * Must return a non-null button for MAX, MIN, SPEED and MAGNIFICATION, since the helpers below
     * call it without a null check.
     */
    protected abstract Button getButton(ParamKind type);

    public Monitor2PickerBarSettingView(final Context context) {
        super(context);
    }

    public void disableAllButtons() {
        setEnableMaxMinButton(false);
        setEnableSpeedMagnificationButton(false);
    }

    public void setListener(final VisibilityListener l) {
        listener = l;
    }

    /**
     * Selection is a separate state from the checked state of a ToggleButton; this sets only the
     * selected flag.
     */
    public void setButtonSelected(final ParamKind type, final boolean selected) {
        getButton(type).setSelected(selected);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setEnableMaxMinButton(final boolean isEnable) {
        // The preference is read on every call, with false as the fallback argument. For example
        // isEnable true with the lock true gives false, so enabling cannot override the lock.
        final boolean setEnable = isEnable && !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
        getButton(ParamKind.MAX).setEnabled(setEnable);
        getButton(ParamKind.MIN).setEnabled(setEnable);
    }

    public void setEnableSpeedMagnificationButton(final boolean isEnable) {
        final boolean setEnable = isEnable && !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
        getButton(ParamKind.SPEED).setEnabled(setEnable);
        getButton(ParamKind.MAGNIFICATION).setEnabled(setEnable);
    }

    public void setMagnificationButtonText(final String magnificationText) {
        getButton(ParamKind.MAGNIFICATION).setText(magnificationText);
    }

    /**
     * The cast requires the subclass to return a ToggleButton for MAX; both subclasses do.
     */
    public void setMaxButtonStatus(final boolean isSelected) {
        ((ToggleButton)getButton(ParamKind.MAX)).setChecked(isSelected);
    }

    public void setMaxMinButtonVisibility(final boolean isVisible) {
        // INVISIBLE rather than GONE keeps the buttons' space in the layout, so the other buttons
        // do not shift.
        final int visibility = isVisible ? VISIBLE : INVISIBLE;
        getButton(ParamKind.MAX).setVisibility(visibility);
        getButton(ParamKind.MIN).setVisibility(visibility);
    }

    public void setMinButtonStatus(final boolean isSelected) {
        ((ToggleButton)getButton(ParamKind.MIN)).setChecked(isSelected);
    }

    public void setSpeedButtonText(final String speedText) {
        getButton(ParamKind.SPEED).setText(speedText);
    }

    public void setButtonEnabled(final ParamKind type, final boolean isEnable) {
        // Applies the same lock rule as the paired setters, but to a single button.
        final boolean setEnable = isEnable && !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false);
        getButton(type).setEnabled(setEnable);
    }


    public Monitor2PickerBarSettingView(
           final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2PickerBarSettingView(
           final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
