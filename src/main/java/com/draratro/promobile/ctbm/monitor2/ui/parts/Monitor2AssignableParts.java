package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import camera.monitor.status.AssignableButton;

/**
 * One assignable-button panel of the Monitor2 assignable layouts: the button's icon (tapped to
 * assign) beside its label. Selection, availability and activation show through the view states.
 */
public class Monitor2AssignableParts extends LinearLayout {

    private ImageView assignableIcon;
    private TextView label;

    public Monitor2AssignableParts(Context context) {
        super(context);
    }

    public Monitor2AssignableParts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2AssignableParts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the icon and the label; runs once, after inflation.
     */
    public void initialize() {
        if (assignableIcon != null) {
            return;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        assignableIcon = new ImageView(getContext());
        label = new TextView(getContext());
        addView(assignableIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public ImageView getAssignableIcon() {
        return assignableIcon;
    }

    /**
     * @param dimenRes dimension resource of the label's text size
     */
    public void setTextSize(int dimenRes) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    /**
     * The icon's level is the button's ordinal, so a level-list drawable can tell the kinds apart.
     */
    public void setButtonIcon(AssignableButton kind) {
        assignableIcon.setImageLevel(kind == null ? 0 : kind.ordinal());
        assignableIcon.setContentDescription(kind == null ? null : kind.name());
    }

    /**
     * An unavailable panel takes no touches and its children show disabled.
     */
    public void setAvailable(boolean available) {
        super.setEnabled(available);
        assignableIcon.setEnabled(available);
        label.setEnabled(available);
    }
}
