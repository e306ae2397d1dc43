/*
 * Absolute iris picker bar: a vertical scale whose offset maps directly to an iris position
 * between lowerBound and upperBound. setScaleData supplies the tick positions, the label lookup
 * list and the bounds, and it resets the drag offset. updateScale then rebuilds the tick views and
 * the snapPoints list that dragging snaps to. setCurrentValue moves the bar to an externally
 * reported value. Both it and setScaleData do nothing while a pointer is down, so a user's drag is
 * not overwritten mid-gesture. commitValue reports the chosen value as an Iris status change.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import app.camera.params.AdvancedIrisData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.Side;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ScaleLayout;

import java.util.List;

/**
 * Absolute iris bar. It draws ticks for the scaleValues that lie strictly between lowerBound and
 * upperBound, with labels taken from irisValues.
 */
public class Monitor2IrisPickerBarLayout extends Monitor2PickerBarLayout {
    /**
     * Candidate tick positions, iterated by index so that every third entry becomes a long,
     * possibly labelled tick.
     */
    private List<AdvancedIrisData.IrisValue> scaleValues;
    /**
     * Lookup list that turns a position into its display string for the end labels, formatValue
     * and isScaleChanged.
     */
    private List<AdvancedIrisData.IrisValue> irisValues;

    static {
        org.slf4j.LoggerFactory.getLogger(Monitor2IrisPickerBarLayout.class);
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public Monitor2IrisPickerBarLayout(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public Monitor2IrisPickerBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public Monitor2IrisPickerBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Used to recognise an unknown current value, which suppresses the scale and shows the minus
     * string.
     */
    @Override
    protected int getInvalidValue() {
        return AdvancedIrisData.INVALID_VALUE;
    }

    /**
     * Rebuilds the scale from nothing on each call: the old ticks and snap points are cleared
     * first, so repeated calls do not pile up duplicates.
     */
    @Override
    public void updateScale() {
        float lastTop = 0.0f;
        float lastBottom = 0.0f;

        if (!snapPoints.isEmpty()) {
            snapPoints.clear();
        }

        mPickerBar.clearScaleViews();

        // With empty or reversed bounds, or no known value, the bar stays blank with no snap
        // points.
        if (upperBound <= lowerBound
                || currentValue == getInvalidValue()) {
            return;
        }

        mPickerBar.setBarPosition(barPosition);

        float lastLabelPosition = 0.0f;
        int size = scaleValues.size();
        // The two end ticks at upperBound and lowerBound are always labelled and marked true.
        // lastLabelPosition starts at the bottom label, so the first inner label must be more than
        // a text height away from it.
        if (size > 0) {
            String title = AdvancedIrisData.positionToDisplayValue(upperBound, irisValues);
            lastTop = valueToOffsetTop(upperBound);
            // When inverted, offsets are negated so the scale is mirrored.
            if ((inverted)) {
                lastTop *= -1;
            }
            mPickerBar.addScaleView(lastTop, title, true, Monitor2ScaleLayout.LineLength.Long);
            snapPoints.add(lastTop);

            title = AdvancedIrisData.positionToDisplayValue(lowerBound, irisValues);
            lastBottom = valueToOffsetTop(lowerBound);
            if ((inverted)) {
                lastBottom *= -1;
            }
            mPickerBar.addScaleView(lastBottom, title, true, Monitor2ScaleLayout.LineLength.Long);
            snapPoints.add(lastBottom);
            lastLabelPosition = lastBottom;
        }

        // True when two adjacent default table entries sit no further apart than a divider plus
        // its minimum margin. In that dense case the loop keeps only every third index.
        boolean showAllTicks =
                Math.abs(
                        valueToOffsetTop((int) AdvancedIrisData.DEFAULT_VALUE_TABLE[0].getPosition())
                                - valueToOffsetTop((int) AdvancedIrisData.DEFAULT_VALUE_TABLE[1].getPosition())
                ) <= dividerWidth + scaleMinMargin;

        float textViewHeight = mPickerBar.getTextViewHeight();

        // When showAllTicks is false every index is visited; when it is true only indices 0, 3, 6
        // and so on are.
        for (int i = 0; scaleValues.size() > i; ++i) {
            if (!showAllTicks
                    || i % 3 == 0) {
                Monitor2ScaleLayout.LineLength lineLength;
                // Values on or outside the bounds are skipped, because the end ticks were already
                // added above.
                if (upperBound <= (int) scaleValues.get(i).getPosition()
                        || lowerBound >= (int) scaleValues.get(i).getPosition()) {
                    continue;
                }
                float position = valueToOffsetTop((int) scaleValues.get(i).getPosition());
                if ((inverted)) {
                    position *= -1;
                }
                // Skips ticks that would collide with an end label. For example, with
                // textViewHeight 30 and dividerWidth 4, a tick within 17 px of either end is
                // dropped.
                if (Math.abs(position - lastTop) <= textViewHeight / 2 + dividerWidth / 2
                        || Math.abs(position - lastBottom) <= textViewHeight / 2 + dividerWidth / 2) {
                    continue;
                }
                String title = "";
                // Only every third index gets a long tick, and it is labelled only if it is more
                // than one text height from the previous label. Otherwise it keeps its long line
                // but shows an empty title.
                if (i % 3 == 0) {
                    lineLength = Monitor2ScaleLayout.LineLength.Long;
                    if (Math.abs(position - lastLabelPosition) > textViewHeight) {
                        title = scaleValues.get(i).getDisplayValue();
                        lastLabelPosition = position;
                    }
                } else {
                    lineLength = Monitor2ScaleLayout.LineLength.Short;
                }
                mPickerBar.addScaleView(position, title, false, lineLength);
                snapPoints.add(position);
            }
        }
    }

    /**
     * Sends the current value as the Iris status; no offset conversion happens here.
     */
    @Override
    public void commitValue() {
        notifyStatusChanged(currentValue, Monitor2BarInfo.AdvancedControlType.Iris);
    }

    @Override
    public String formatValue(double value) {
        // Tests the field currentValue rather than the argument, so an invalid current value shows
        // the minus string whatever is passed in.
        if (currentValue == AdvancedIrisData.INVALID_VALUE) {
            return getResources().getString(R.string.minus);
        } else {
            return AdvancedIrisData.positionToDisplayValue((long) value, irisValues);
        }
    }

    /**
     * Returns true when there is no previous scale. Otherwise it compares labels, not raw values:
     * newLl against upperBound and newUl against lowerBound, matching how setScaleData stores
     * them.
     */
    private boolean isScaleChanged(List<AdvancedIrisData.IrisValue> newScale, long newLl, long newUl) {
        // irisValues stays null until setScaleData first stores a list, so the first call always
        // counts as a change.
        if (irisValues == null) {
            return true;
        }
        String currentLocalIrisValue = AdvancedIrisData.positionToDisplayValue(upperBound, irisValues);
        String nextLocalIrisValue = AdvancedIrisData.positionToDisplayValue(newLl, newScale);
        if (!currentLocalIrisValue.equals(nextLocalIrisValue)) {
            return true;
        }

        currentLocalIrisValue = AdvancedIrisData.positionToDisplayValue(lowerBound, irisValues);
        nextLocalIrisValue = AdvancedIrisData.positionToDisplayValue(newUl, newScale);
        if (!currentLocalIrisValue.equals(nextLocalIrisValue)) {
            return true;
        }

        return false;
    }

    @Override
    public Monitor2BarInfo.AdvancedControlType getType() {
        return Monitor2BarInfo.AdvancedControlType.Iris;
    }

    /**
     * Ignored while a pointer is down. currentLl is stored as upperBound and currentUl as
     * lowerBound.
     */
    public void setScaleData(List<AdvancedIrisData.IrisValue> snapDegree, List<AdvancedIrisData.IrisValue> irisValueList, long currentLl, long currentUl) {
        // Ignored during a drag so the bounds and offset under the user's finger stay fixed.
        if (hasActivePointer()) {
            return;
        }

        // Bound bookkeeping and the notification below run only when either bound really differs.
        if (currentLl != upperBound
                || currentUl != lowerBound) {
            // Must run before the bounds and irisValues are overwritten, because it compares
            // labels of the old bounds in the old list with the new ones.
            boolean isScaleChanged = isScaleChanged(irisValueList, currentLl, currentUl);
            upperBound = (int) currentLl;
            lowerBound = (int) currentUl;
            // If the labels changed, max and min are reset to the full range and their flags are
            // cleared. Otherwise they are clamped into the new range: with upperBound 1000 and
            // lowerBound 200, a maxValue of 1200 becomes 1000 and a minValue of 100 becomes 200.
            if (isScaleChanged) {
                maxValue = upperBound;
                minValue = lowerBound;
                hasMax = false;
                hasMin = false;
            } else {
                if (maxValue > upperBound) {
                    maxValue = upperBound;
                } else if (maxValue < lowerBound) {
                    maxValue = lowerBound;
                }
                if (minValue < lowerBound) {
                    minValue = lowerBound;
                } else if (minValue > upperBound) {
                    minValue = upperBound;
                }
            }
            // The range is set to the fixed 2048 whenever the bounds change, and the touch area is
            // recomputed before the notification.
            valueRange = 2048;
            updateTouchArea();

            // Each limit is reported only if its flag is set; an unset one goes out as -1.
            int min = hasMax ? maxValue : -1;
            int max = hasMin ? minValue : -1;
            notifyValueChangeEnded(min, max, Monitor2BarInfo.AdvancedControlType.Iris);

        }
        // The lists and the reset offset apply on every call not blocked by a pointer, even when
        // the bounds are unchanged. currentValue is then derived from offset 0 and the view is
        // relaid out.
        scaleValues = snapDegree;
        irisValues = irisValueList;
        offset = 0.0f;
        currentValue = offsetToValue((int) offset);
        relayout();
    }

    /**
     * All fields are assigned before updateTouchArea and relayout, so both see the new side,
     * inversion, magnification and speed together.
     */
    public void applyPickerSettings(Monitor2BarInfo info, Side side) {
        setBarPosition(side);
        inverted = info.isReverse();
        pickerPercent = info.getMagnification();
        dragRatio = info.getSpeed();
        setMaxStatus((int) info.getMax());
        setMinStatus((int) info.getMin());
        updateTouchArea();
        relayout();
    }

    @Override
    public void setCurrentValue(long value) {
        // An external value never moves the bar during a drag.
        if (hasActivePointer()) {
            return;
        }
        currentValue = (int) value;
        mCurrentValueTextView.setText(formatValue(currentValue));
        // With valid bounds and a known value, the bar is translated to the value's offset and
        // recoloured. Otherwise the ticks and snap points are removed and the highlight is turned
        // off.
        if (upperBound > lowerBound && currentValue != getInvalidValue()) {
            offset = valueToOffset(currentValue);
            mPickerBar.setTranslationY(offset);
            updateHighlight();
            mPickerBar.updateColors();
        } else {
            snapPoints.clear();
            mPickerBar.clearScaleViews();
            setViewHighlight(false);
        }
    }
}
