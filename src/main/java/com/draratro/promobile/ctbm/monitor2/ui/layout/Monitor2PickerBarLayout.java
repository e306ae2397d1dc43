package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.camera.params.Monitor2BarInfo;
import app.camera.params.Side;

import butterknife.BindView;
import butterknife.OnTouch;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2PickerBarTouchArea;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ScaleLayout;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The advanced control picker bar.
 */
public abstract class Monitor2PickerBarLayout extends ConstraintLayout {
    static {
        LoggerFactory.getLogger(Monitor2PickerBarLayout.class);
    }

    @BindView(R.id.monitor2_picker_bar_layout)
    Monitor2ScaleLayout mPickerBar;
    @BindView(R.id.monitor2_picker_bar_current_value_text_view)
    TextView mCurrentValueTextView;
    @BindView(R.id.monitor2_picker_bar_disable_cover)
    View mDisableCoverView;
    @BindView(R.id.monitor2_picker_bar_center_divider)
    View mCenterDivider;
    @BindView(R.id.monitor2_picker_bar_center_divider_side_left)
    ImageView mDividerSideLeft;
    @BindView(R.id.monitor2_picker_bar_center_divider_side_right)
    ImageView mDividerSideRight;
    @BindView(R.id.monitor2_picker_bar_touch_control_area)
    Monitor2PickerBarTouchArea mTouchArea;

    protected final int dividerWidth = getContext().getResources()
            .getDimensionPixelSize(R.dimen.monitor2_picker_bar_divider);
    protected final int highlightMargin = getContext().getResources()
            .getDimensionPixelSize(R.dimen.monitor2_picker_bar_highlight_margin);
    protected final int scaleMinMargin = getContext().getResources()
            .getDimensionPixelSize(R.dimen.monitor2_picker_bar_scale_min_margin);
    protected final int scaleTextSize = getContext().getResources()
            .getDimensionPixelSize(R.dimen.monitor2_picker_bar_scale_text_size);

    protected int currentValue;
    protected int maxValue;
    protected int minValue;
    protected int upperBound;
    protected int lowerBound;
    protected int valueRange;
    protected double pickerPercent;
    protected double dragRatio;

    protected boolean inverted;
    protected boolean hasMax;
    protected boolean hasMin;
    protected Side barPosition;
    protected List<Float> snapPoints = new ArrayList<>();

    private int interval;
    protected float offset;
    private Timer repeatTimer;
    protected float lastRawY;
    private int activePointerId = -1;
    private PickerBarListener listener = new PickerBarListener() {
        @Override
        public void onValueChanged(int index, int value, Monitor2BarInfo.AdvancedControlType type) {
        }

        @Override
        public void onStatusChanged(int index, Monitor2BarInfo.AdvancedControlType type) {
        }

        @Override
        public void onValueChangeEnded(int index, int value, Monitor2BarInfo.AdvancedControlType type) {
        }
    };

    /**
     * An interface for notifying of user's operations for this view.
     */
    public interface PickerBarListener {
        /**
         * Callback when a value is changed.
         * @param index An index.
         * @param value A updated value.
         * @param type a type of the value.
         */
        void onValueChanged(int index, int value, Monitor2BarInfo.AdvancedControlType type);

        /**
         * Callback when max/min status is changed.
         * @param index An index.
         * @param type An advanced control type.
         */
        void onStatusChanged(int index, Monitor2BarInfo.AdvancedControlType type);

        /**
         * Callback when value changed with touching is ended.
         * @param index An index.
         * @param value A updated value.
         * @param type a type of the value.
         */
        void onValueChangeEnded(int index, int value, Monitor2BarInfo.AdvancedControlType type);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public Monitor2PickerBarLayout(Context context) {
        super(context);
        resetInterval();
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs   Attributes.
     */
    public Monitor2PickerBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetInterval();
    }

    /**
     * Constructor.
     *
     * @param context  Context.
     * @param attrs    Attributes.
     * @param defStyle Default style.
     */
    public Monitor2PickerBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetInterval();
    }

    /**
     * Update the scale position.
     */
    public abstract void updateScale();

    /**
     * Format the value to display String.
     *
     * @param scaleValue Scale value to display.
     * @return String of the scale value for the display.
     */
    public abstract String formatValue(double scaleValue);

    /**
     * Commit the current value.
     */
    public abstract void commitValue();

    /**
     * Get an AdvancedControlType for this picker bar.
     *
     * @return AdvancedControlType.
     */
    public abstract Monitor2BarInfo.AdvancedControlType getType();

    /**
     * A setter of a current value for each subclass.
     *
     * @param value Current value for the picker bar.
     */
    public abstract void setCurrentValue(@SuppressWarnings("unused") long value);

    /**
     * Get invalid value for each target.
     * @return An invalid value.
     */
    protected abstract int getInvalidValue();

    /**
     * Shows the highlight only while enabled, for types that allow it, and when the scale sits
     * within highlightMargin pixels of a snap point. With no snap points it is always cleared.
     */
    protected void updateHighlight() {
        boolean visibility = false;
        if (!getType().isIrisRelative() && isEnabled()) {
            for (float point : snapPoints) {
                // the offset has the opposite sign of the scale position
                if (highlightMargin > Math.abs(-offset - point)) {
                    visibility = true;
                    break;
                }
            }
        }
        setViewHighlight(visibility);
    }

    /**
     * Reset the repeat interval to its default.
     */
    public void resetInterval() {
        // Default repeat period in milliseconds for the timer started on touch down. It is set
        // from each constructor so every instance starts with the same value.
        interval = 100;
    }

    /**
     * Get the current value.
     *
     * @return The current value this is holds.
     */
    public int getCurrentValue() {
        return currentValue;
    }


    /**
     * Check there is an active pointer (finger point).
     *
     * @return true if there is an active pointer.
     */
    protected boolean hasActivePointer() {
        // activePointerId is -1 whenever no finger is tracked, so any id of 0 or more means a drag
        // is in progress.
        return activePointerId >= 0;
    }

    // ～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
    // Layout and measurement
    // ～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～

    /**
     * Get the value range per pixel of the scale.
     *
     * @return A multiple value for the scale range.
     */
    protected double getMultipleValue() {
        // Value units per pixel of the scale, leaving room for the scale text at both ends.
        // Example: valueRange 200, bar height 440 and scaleTextSize 20 give 200 / 400 = 0.5 units
        // per pixel.
        return (valueRange / (getPickerBarHeight() - 2 * scaleTextSize));
    }

    /**
     * Refresh the position of scale and the highlight.
     */
    protected void refreshPosition() {
        // update the scale position
        updateScale();

        // update the offset
        offset = valueToOffset(currentValue);
        // Translation and offset must agree, because dragBy adds each finger movement to offset.
        mPickerBar.setTranslationY(offset);

        // update the highlight
        updateHighlight();

        // redraw
        mPickerBar.updateColors();

        // Runs last, because the touch strips are computed from the offset set above.
        updateTouchArea();
    }

    /**
     * Execute complete layout.
     */
    public void relayout() {
        requestLayout();
    }

    /**
     * A link function to update the advanced picker bar.
     * {@inheritDoc}
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bar is placed after the superclass layout because it is centred on mTouchArea's
        // final bounds. The refresh then needs the new heights.
        layoutPickerBar(changed, left, top, right, bottom);
        refreshPosition();
    }

    /**
     * Update a handling area for touch event.
     */
    protected void updateTouchArea() {
        // topCurrent decides whether the max limit is drawn toward the bottom or the top. That
        // depends on both the type's direction and inversion.
        boolean topCurrent = getType().isIris() ? inverted : !inverted;
        // Without a max or min limit, the strip on that side stays 0 pixels high.
        int topArea = 0, bottomArea = 0;
        if (hasMax) {
            if (topCurrent) {
                int height = (int) (mPickerBar.getHeight() / 2 + valueToOffset(maxValue));
                // Height of the strip past the max position, measured from the touch area edge and
                // shifted by the current scroll offset.
                bottomArea = (int) ((mTouchArea.getHeight() - mPickerBar.getHeight()) / 2 - offset + height);
            } else {
                int height = (int) (mPickerBar.getHeight() / 2 - valueToOffset(maxValue));
                topArea = (int) ((mTouchArea.getHeight() - mPickerBar.getHeight()) / 2 + offset + height);
            }
        }

        if (hasMin) {
            if (topCurrent) {
                int height = (int) (mPickerBar.getHeight() / 2 - valueToOffset(minValue));
                // Same calculation for the min limit on the opposite side. Both limits may set
                // strips at once.
                topArea = (int) ((mTouchArea.getHeight() - mPickerBar.getHeight()) / 2 + offset + height);
            } else {
                int height = (int) (mPickerBar.getHeight() / 2 + valueToOffset(minValue));
                bottomArea = (int) ((mTouchArea.getHeight() - mPickerBar.getHeight()) / 2 - offset + height);
            }
        }

        mTouchArea.setAreaHeights(topArea, bottomArea);
    }

    /**
     * Callback for layouting the scale layout.
     * Centers the picker bar vertically in the touch area.
     *
     * @param changed True if the layout size was changed.
     * @param left    Left position of this view.
     * @param top     Top position fo this view.
     * @param right   Right position of this view.
     * @param bottom  Bottom position of this view.
     */
    protected void layoutPickerBar(boolean changed, int left, int top, int right, int bottom) {
        // Example: bar height 440, scaleTextSize 20, bounds span 100 of a valueRange of 200 give
        // 400 * 0.5 + 40 = 240 pixels.
        int pickerBarHeight = (int) Math.round(getAdjustedPickerBarHeight());

        int touchAreaTop = mTouchArea.getTop();
        int touchAreaBottom = mTouchArea.getBottom();
        int touchAreaLeft = mTouchArea.getLeft();
        int touchAreaRight = mTouchArea.getRight();

        // Vertical centre of the touch area. The bar is laid out symmetrically around it, so an
        // odd height loses one pixel.
        int centerY = touchAreaBottom - ((touchAreaBottom - touchAreaTop) / 2);

        mPickerBar.layout(touchAreaLeft,
                centerY - pickerBarHeight / 2,
                touchAreaRight,
                centerY + pickerBarHeight / 2);
    }

    /**
     * Get a height of the picker bar layout.
     *
     * @return A number of the height.
     */
    protected double getPickerBarHeight() {
        // pickerPercent is a percentage of the touch area height. For example, 80 on a 550 pixel
        // area gives 440.
        return (double) mTouchArea.getHeight() * pickerPercent / 100;
    }

    /**
     * Get adjusted height of picker bar.
     *
     * @return Adjusted height.
     */
    protected double getAdjustedPickerBarHeight() {
        double boundsRange = (upperBound - lowerBound);
        // Only the part between lowerBound and upperBound is scaled. The text margin at each end
        // keeps its full size.
        return ((double) getPickerBarHeight() - scaleTextSize * 2) * boundsRange / valueRange + scaleTextSize * 2;
    }

    // ～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～
    // Touch behavior
    // ～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～～

    /**
     * Drag the scale layout.
     */
    protected void dragBy(float rawDiff) {
        // dragRatio scales finger movement into scale movement, so 0.5 moves the scale half as far
        // as the finger.
        float tempOffset = (float) (rawDiff * dragRatio + offset);

        // The value is read from the unclamped position first. It is then used to decide whether a
        // limit was crossed.
        currentValue = offsetToValue(Math.round(tempOffset));

        // check if the valued is out of the constraints
        if (getType().isIris()) {
            if (currentValue >= maxValue) {
                currentValue = maxValue;
                // At a limit, the offset snaps to the limit's exact position instead of following
                // the finger past it.
                offset = valueToOffset(maxValue);
            } else if (currentValue <= minValue) {
                currentValue = minValue;
                offset = valueToOffset(minValue);
            } else {
                offset = tempOffset;
            }
        } else {
            if (currentValue <= maxValue) {
                currentValue = maxValue;
                offset = valueToOffset(maxValue);
            } else if (currentValue >= minValue) {
                currentValue = minValue;
                offset = valueToOffset(minValue);
            } else {
                offset = tempOffset;
            }
        }
        mPickerBar.setTranslationY(offset);
        updateHighlight();

        // Update scale and redraw
        mPickerBar.updateColors();

        // update the current value display text view
        mCurrentValueTextView.setText(formatValue(currentValue));

        updateTouchArea();
    }

    /**
     * When the area touched by a user.
     *
     * @param event Motion Event.
     */
    @OnTouch(R.id.monitor2_picker_bar_touch_control_area)
    public boolean onTouchPickerBarLayout(View v, MotionEvent event) {
        // Touches are refused while the bounds are empty or reversed, or the value is invalid.
        // Returning false leaves the gesture to other views.
        if ((upperBound <= lowerBound) || (currentValue == getInvalidValue())) {
            if (null != repeatTimer) {
                repeatTimer.cancel();
                repeatTimer = null;
            }
            activePointerId = -1;
            return false;
        }
        int actionMasked = event.getActionMasked();
        // Only one finger is tracked. A new gesture can start only from ACTION_DOWN, and events
        // from other pointers are ignored.
        int pointerId = event.getPointerId(event.getActionIndex());
        if (activePointerId == -1) {
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                activePointerId = pointerId;
            } else {
                return false;
            }
        } else if (pointerId != activePointerId) {
            return false;
        }

        float rawY = event.getRawY();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Any timer left from an earlier gesture is stopped, so at most one repeat timer
                // runs at a time.
                if (null != repeatTimer) {
                    repeatTimer.cancel();
                    repeatTimer = null;
                }

                repeatTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the commit is posted to the
                        // view's handler to run on the UI thread.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The pointer may have been released between scheduling and
                                // running. A late tick then commits nothing.
                                if (!hasActivePointer()) {
                                    return;
                                }
                                commitValue();
                            }
                        });
                    }
                };
                // The first commit happens after one interval, not immediately. The following ones
                // repeat every interval milliseconds while the finger stays down.
                repeatTimer.schedule(task, interval, interval);
                break;
            case MotionEvent.ACTION_MOVE:
                // The movement is relative to the previous event's raw Y, not to the touch-down
                // point.
                dragBy(rawY - lastRawY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // unset repeatTimer
                if (null != repeatTimer) {
                    repeatTimer.cancel();
                    repeatTimer = null;
                }
                // One final commit runs on release or cancel, even if the timer never fired.
                commitValue();
                // The pointer is cleared after the commit, so a subsequent ACTION_DOWN can start a
                // new gesture.
                activePointerId = -1;
                break;
            default:
                break;
        }

        // Stored for every accepted event, including down, so the first move measures from the
        // touch-down position.
        lastRawY = rawY;
        return true;
    }

    /**
     * Convert current scale value to the position in this scale layout.
     *
     * @param value Current value in this scale.
     * @return Position of the value in offset.
     */
    protected float valueToOffset(int value) {
        // The validity check looks at currentValue, not at the argument. An invalid current value
        // maps every value to offset 0.
        if ((upperBound > lowerBound) && (currentValue != getInvalidValue())) {
            // The middle of the bounds maps to offset 0. Example: bounds 0 to 100, value 75 and
            // 0.5 units per pixel give (75 - 50 - 0) / 0.5 = 50 pixels, or -50 when inverted.
            float offset = (float) ((value - (upperBound - lowerBound) / 2.0 - lowerBound) /
                    getMultipleValue());
            return inverted ? -offset : offset;
        } else {
            return 0;
        }
    }


    /**
     * Convert current scale value to the position in this scale layout, measured from the top.
     *
     * @param value Current value in this scale.
     * @return Position of the value in offset.
     */
    protected float valueToOffsetTop(int value) {
        // Uses the opposite sign from valueToOffset and ignores inversion and the validity check.
        // Example: bounds 0 to 100, value 75 and 0.5 units per pixel give -50.
        return (float) (((upperBound - lowerBound) / 2.0 - value + lowerBound) /
                getMultipleValue());
    }

    /**
     * Convert offset to the scale value in this layout.
     *
     * @param offset Offset in this layout.
     * @return Scale value of the offset.
     */
    protected int offsetToValue(float offset) {
        if ((upperBound > lowerBound) && (currentValue != getInvalidValue())) {
            double value = offset;
            if (inverted) {
                value = -value;
            }
            // Inverse of valueToOffset, truncated toward zero by the int cast. Example: offset 50
            // with bounds 0 to 100 and 0.5 units per pixel gives 75.
            return (int) (value * getMultipleValue() + (upperBound - lowerBound) / 2.0 +
                    lowerBound);
        } else {
            return getInvalidValue();
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTouchArea.setEnabled(enabled);
        // The cover is only made invisible, not gone, when enabled, so its layout space is kept.
        mDisableCoverView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        updateHighlight();
        // Disabling mid-drag stops the repeat timer and forgets the finger. Later events from that
        // gesture are then refused until a fresh ACTION_DOWN.
        if (!enabled) {
            if (null != repeatTimer) {
                repeatTimer.cancel();
                repeatTimer = null;
            }
            activePointerId = -1;
        }
    }

    /**
     * Set an updating loop interval.
     *
     * @param interval Interval.
     */
    public void setInterval(int interval) {
        // Affects only timers started by later touch downs. A running timer keeps its period.
        this.interval = interval;
    }

    /**
     * Set which side does the bar is allocated.
     *
     * @param side Where the bar is allocated.
     */
    protected void setBarPosition(Side side) {
        if (barPosition != side) {
            barPosition = side;
            // Switching sides recentres the scale, which sets the value to the middle of the
            // bounds. For example, bounds 0 to 100 give 50.
            offset = 0;
            currentValue = offsetToValue(offset);
        }
    }

    /**
     * Set a maximum is available or not.
     *
     * @param max The available status of a maximum.
     */
    protected void setMaxStatus(Integer max) {
        // -1 means no maximum. maxValue then falls back to the bound at the max end for this
        // type's direction. A null argument throws on unboxing.
        if (max == -1) {
            maxValue = getType().isIris() ? upperBound : lowerBound;
            hasMax = false;
        } else {
            maxValue = max;
            hasMax = true;
        }
    }

    /**
     * Set a minimum is as same as maximum.
     *
     * @param min The available status of a minimum.
     */
    protected void setMinStatus(Integer min) {
        if (min == -1) {
            // -1 means no minimum, and minValue falls back to the bound at the min end. A null
            // argument throws on unboxing.
            minValue = getType().isIris() ? lowerBound : upperBound;
            hasMin = false;
        } else {
            minValue = min;
            hasMin = true;
        }
    }

    /**
     * A setter for changing background colors for the picker bar.
     *
     * @param isOverlap Whether the scales are overlapping.
     */
    protected void setViewHighlight(boolean isOverlap) {
        if (isOverlap) {
            mCenterDivider.setBackgroundColor(
                    ContextCompat.getColor(
                            getContext(),
                            R.color.monitor2_picker_bar_scale_color_green));

            mCurrentValueTextView.setTextColor(
                    ContextCompat.getColor(
                            getContext(),
                            R.color.monitor2_picker_bar_scale_color_green));

            mDividerSideLeft.setImageDrawable(
                    getResources().getDrawable(
                            R.drawable.ic_icon_center_divider_side_overlap,
                            null));

            mDividerSideRight.setImageDrawable(
                    getResources().getDrawable(
                            R.drawable.ic_icon_center_divider_side_overlap,
                            null));

        } else {
            mCenterDivider.setBackgroundColor(
                    ContextCompat.getColor(
                            getContext(),
                            R.color.monitor2_picker_bar_scale_color_gray));

            mCurrentValueTextView.setTextColor(
                    ContextCompat.getColor(
                            getContext(),
                            R.color.monitor2_picker_bar_scale_color_white));

            mDividerSideLeft.setImageDrawable(
                    getResources().getDrawable(
                            R.drawable.ic_icon_center_divider_side_separate,
                            null));

            mDividerSideRight.setImageDrawable(
                    getResources().getDrawable(
                            R.drawable.ic_icon_center_divider_side_separate,
                            null));
        }
    }

    /**
     * A setter for an PickerBarListener into this layout.
     *
     * @param listener A Listener implements PickerBarListener.
     */
    public void setListener(PickerBarListener listener) {
        this.listener = listener;
    }

    /**
     * Notify a value has been changed.
     * @param index An index.
     * @param value A value to be changed.
     * @param type An AdvancedControlType.
     */
    protected void notifyValueChanged(int index, int value, Monitor2BarInfo.AdvancedControlType type) {
        listener.onValueChanged(index, value, type);
    }

    /**
     * Notify value is changed when the touch is released.
     * @param index An index.
     * @param value A value to be changed.
     * @param type An AdvancedControlType.
     */
    protected void notifyValueChangeEnded(int index, int value, Monitor2BarInfo.AdvancedControlType type) {
        listener.onValueChangeEnded(index, value, type);
    }

    /**
     * Notify a max/min status has been changed.
     * @param index An index.
     * @param type An AdvancedControlType.
     */
    protected void notifyStatusChanged(int index, Monitor2BarInfo.AdvancedControlType type) {
        listener.onStatusChanged(index, type);
    }
}
