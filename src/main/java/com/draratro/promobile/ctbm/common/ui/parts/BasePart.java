package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import lombok.NonNull;

import app.ui.function.BaseFunctionFragment;
import app.ui.menu.ClipMenu;

import org.slf4j.LoggerFactory;

/**
 * Base part class used to align UI structures.
 */
public abstract class BasePart implements BaseFunctionFragment.MenuCallback {

    static {
        LoggerFactory.getLogger(BasePart.class);
    }

    /** Menu model */
    ClipMenu model;

    /** Should we eat all touches or not */
    boolean consumeTouch = true;
    /** Enabled state */
    boolean enabled = true;

    /**
     * Set Enable State.
     * @param enabled Enable State.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get current menu model.
     * @return model.
     */
    public ClipMenu getModel() {
        return model;
    }

    @Override
    public void attach(Context context, ViewGroup layout, ClipMenu clipMenu) {
        // Views are bound before the model is stored, so getModel returns null until attach has
        // run.
        ButterKnife.bind(this, layout);
        this.model = clipMenu;
    }

    /**
     * Block touches for specified layout.
     * Useful to avoid "leaving events" to other layouts.
     *
     * @param layout Layout to take blocking.
     */
    public void blockTouches(@NonNull View layout) {
        // Kill touch events from under layout
        layout.setOnTouchListener((v, event) -> consumeTouch);
    }

    @Override
    public boolean isDismissable() {
        // Dismissal follows the enabled flag: a disabled part stays up until setEnabled(true).
        return enabled;
    }
}
