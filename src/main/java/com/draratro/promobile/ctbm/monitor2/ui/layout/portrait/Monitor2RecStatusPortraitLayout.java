package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.ToggleStateListener;
import com.draratro.promobile.ctbm.monitor2.ui.layout.landscape.Monitor2RecStatusLandscapeLayout;

/**
 * The portrait rec status panel: the media status of the landscape panel plus the gamut/gamma
 * button, which portrait has here instead of in the camera control row. A tap on the button asks
 * the listener to toggle the gamut/gamma menu (setActive with the new state), as the landscape
 * camera control's gamma button does.
 */
public class Monitor2RecStatusPortraitLayout extends Monitor2RecStatusLandscapeLayout {

    private TextView gamutGammaButton;
    private ToggleStateListener listener;
    private boolean gammaAvailable = true;
    private boolean gammaEnabled = true;
    private boolean locked;

    public Monitor2RecStatusPortraitLayout(Context context) {
        super(context);
    }

    public Monitor2RecStatusPortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2RecStatusPortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gamutGammaButton = new TextView(getContext());
        gamutGammaButton.setText(R.string.gamma);
        gamutGammaButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.setGamutGammaUpdate(!gamutGammaButton.isSelected());
            }
        });
        addView(gamutGammaButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyGammaButtonState();
    }

    public void setListener(ToggleStateListener listener) {
        this.listener = listener;
    }

    public boolean isGamutGammaSelected() {
        return gamutGammaButton.isSelected();
    }

    public void setGamutGammaButtonSelected(boolean selected) {
        gamutGammaButton.setSelected(selected);
    }

    public void setGamutGammaButtonEnabled(boolean enabled) {
        gammaEnabled = enabled;
        applyGammaButtonState();
    }

    /** Shows the button only while gamut/gamma, scene file or base look can be set. */
    public void setAvailableGamma(boolean available) {
        gammaAvailable = available;
        applyGammaButtonState();
    }

    /** Locking disables the button; unlocking gives it back its own enabled state. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        applyGammaButtonState();
    }

    /** Back to the panel's plain state: the gamut/gamma button not selected. */
    public void resetState() {
        gamutGammaButton.setSelected(false);
    }

    private void applyGammaButtonState() {
        gamutGammaButton.setVisibility(gammaAvailable ? VISIBLE : GONE);
        gamutGammaButton.setEnabled(gammaEnabled && !locked);
    }
}
