/*
 * Relative iris picker bar: dragging accumulates a signed relative step, not an absolute position.
 * The bar scrolls endlessly because setTranslationY wraps the offset within one integer-scale
 * distance. dragBy updates both dragAmount, which is the raw drag since the last commit, and
 * relativeValue, which is wrapped into the range -255 to 255. commitValue reports the drag as a
 * pixel offset together with relativeValue, then clears dragAmount. updateScale draws a fixed tick
 * pattern around a centre tick, and layoutPickerBar sizes the bar to cover the wrapped scroll
 * range.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.camera.params.AdvancedIrisData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.Side;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ScaleLayout;

import java.util.List;

public class Monitor2IrisRelativePickerBarLayout extends Monitor2PickerBarLayout {
    /**
     * Line view bound by the companion binding class, shown once inflation finishes and
     * repositioned on every relayout.
     */
    @BindView(R.id.monitor2_iris_relative_gradation_line)
    View mGradationLine;

    /**
     * Raw scaled drag since the last commit or resetInterval; it is never wrapped.
     */
    private float dragAmount;
    /**
     * Wrapped relative step, kept by setRelativeValue strictly between -256 and 256.
     */
    private int relativeValue;
    private List<AdvancedIrisData.IrisValue> irisValues;

    static {
        org.slf4j.LoggerFactory.getLogger(Monitor2IrisRelativePickerBarLayout.class);
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public Monitor2IrisRelativePickerBarLayout(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public Monitor2IrisRelativePickerBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public Monitor2IrisRelativePickerBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // The line is made visible unconditionally after the views are bound.
        mGradationLine.setVisibility(VISIBLE);
    }

    /**
     * Pins the gradation line to the picker bar edge on the bar's side, inset by the short tick
     * length. Its background follows the inverted flag.
     */
    private void updateGradationLine() {
        // Cloning the current constraints and clearing the opposite edge leaves the line with one
        // horizontal anchor, so switching sides does not leave it pinned to both edges.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        if (barPosition == Side.LEFT) {
            set.connect(mGradationLine.getId(), ConstraintSet.END, mPickerBar.getId(), ConstraintSet.END);
            set.clear(mGradationLine.getId(), ConstraintSet.START);
            set.setMargin(mGradationLine.getId(), ConstraintSet.END, getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_divider_short_length));
        } else {
            set.connect(mGradationLine.getId(), ConstraintSet.START, mPickerBar.getId(), ConstraintSet.START);
            set.clear(mGradationLine.getId(), ConstraintSet.END);
            set.setMargin(mGradationLine.getId(), ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.monitor2_scale_view_divider_short_length));
        }
        set.applyTo(this);
        if ((inverted)) {
            mGradationLine.setBackground(getResources().getDrawable(R.drawable.monitor2_iris_picker_bar_gradation_line_background_reverse, null));
        } else {
            mGradationLine.setBackground(getResources().getDrawable(R.drawable.monitor2_iris_picker_bar_gradation_line_background, null));
        }
    }

    @Override
    protected int getInvalidValue() {
        return AdvancedIrisData.INVALID_VALUE;
    }

    /**
     * dragAmount is zeroed after reporting, so the next commit covers only movement made since
     * this one.
     */
    @Override
    public void commitValue() {
        notifyValueChanged(toPixelOffset(dragAmount), relativeValue, Monitor2BarInfo.AdvancedControlType.Iris_Relative);
        dragAmount = 0.0f;
    }

    @Override
    public String formatValue(double value) {
        // Shows the minus string when the bounds are empty or the value is unknown; otherwise it
        // looks the value up in irisValues.
        if (upperBound <= lowerBound
                || currentValue == getInvalidValue()) {
            return getResources().getString(R.string.minus);
        } else {
            return AdvancedIrisData.positionToDisplayValue((long) value, irisValues);
        }
    }

    @Override
    public Monitor2BarInfo.AdvancedControlType getType() {
        return Monitor2BarInfo.AdvancedControlType.Iris_Relative;
    }

    /**
     * Redraws the ticks, then derives the wrapped offset from relativeValue and applies it to the
     * bar.
     */
    @Override
    protected void refreshPosition() {
        updateScale();
        setTranslationY(valueToOffset(relativeValue));
        mPickerBar.setTranslationY(offset);
    }

    /**
     * Replaces the base relayout with a layout request plus a gradation line update.
     */
    @Override
    public void relayout() {
        requestLayout();
        updateGradationLine();
    }

    /**
     * Scales by getMultipleValue, negated when inverted, and rounded to the nearest int.
     */
    private int toPixelOffset(float value) {
        if (inverted) {
            value *= -1;
        }
        return (int) Math.round(value * getMultipleValue());
    }

    /**
     * Adds ticks on one side of the centre, stepping 1 at a time, or 3 when isAllDrawn is true, so
     * that only long ticks appear in that case.
     */
    private void drawTicks(boolean isPositive, boolean isAllDrawn) {
        int interval = 1;
        if (isAllDrawn) {
            interval = 3;
        }

        float integerScaleDistance = getIntegerScaleDistance();
        float top = 0.0f;
        // top is checked before each pass, so the first tick past half the touch-area height plus
        // one integer-scale distance is still added before the loop stops.
        for (int i = interval;
             mTouchArea.getHeight() / 2f + integerScaleDistance >= Math.abs(top);
             i += isAllDrawn ? 3 : 1) {
            // The step i is converted to a value and divided by getMultipleValue to get a pixel
            // position; negative-side ticks use the negated value.
            int position = ((isPositive) ? relativeToStep(i) : -relativeToStep(i));
            top = (float) position / (float) getMultipleValue();
            if ((inverted)) {
                top *= -1;
            }
            Monitor2ScaleLayout.LineLength lineLength;
            // Indices that are multiples of 3 get long lines; with interval 3, every tick is long.
            if (i % 3 != 0) {
                lineLength = Monitor2ScaleLayout.LineLength.Short;
            } else {
                lineLength = Monitor2ScaleLayout.LineLength.Long;
            }
            mPickerBar.addScaleView(top, "", false, lineLength);
            snapPoints.add(top);
        }
    }

    /**
     * Equals relative * 256 / 3 in integer arithmetic: 1 gives 85, 2 gives 170 and 3 gives 256.
     */
    private int relativeToStep(int relative) {
        return -relative * -256 / 3;
    }

    /**
     * The pixel distance between default table entries 0 and 3, measured with the base
     * valueToOffset. It is the wrap length for the offset and the extra margin in the layout.
     */
    private float getIntegerScaleDistance() {
        return Math.abs(
                super.valueToOffset(
                        (int) AdvancedIrisData.DEFAULT_VALUE_TABLE[0].getPosition())
                        - super.valueToOffset((int) AdvancedIrisData.DEFAULT_VALUE_TABLE[3].getPosition())
        );
    }

    /**
     * Values outside the open range -256 to 256 take Java's remainder, which keeps the sign: 300
     * becomes 44, -300 becomes -44, and 256 becomes 0.
     */
    private void setRelativeValue(int value) {
        if (Math.abs(value) < 256) {
            relativeValue = value;
        } else {
            relativeValue = value % 256;
        }
    }

    @Override
    public void resetInterval() {
        super.resetInterval();
        dragAmount = 0.0f;
    }

    /**
     * Ignored during a drag so the user's own relative movement is not replaced.
     */
    public void setPositionValue(int irisRelative) {
        if (hasActivePointer()) {
            return;
        }

        setRelativeValue(irisRelative);
    }

    /**
     * Maps a value of 256 to one integer-scale distance. For example, with a distance of 40, a
     * value of 128 gives 128 / (512 / 80) = 20, negated when inverted.
     */
    @Override
    public float valueToOffset(int value) {
        float result = (float) (value / (512.0 / (getIntegerScaleDistance() * 2.0f)));
        if ((inverted)) {
            result *= -1;
        }
        return result;
    }

    /**
     * dragAmount keeps the unrounded scaled drag for commitValue. relativeValue grows by the
     * rounded drag converted by toPixelOffset and is wrapped. The offset is then recomputed from
     * it and applied to the bar.
     */
    @Override
    public void dragBy(float dy) {
        dragAmount += dy * dragRatio;
        setRelativeValue(relativeValue + toPixelOffset(Math.round(dy * dragRatio)));
        setTranslationY(valueToOffset(relativeValue));
        mPickerBar.setTranslationY(offset);
    }

    /**
     * Only stores the wrapped offset; callers apply it to mPickerBar themselves. With a distance
     * of 40, 100 becomes 20 and -100 becomes -20.
     */
    @Override
    public void setTranslationY(float translation) {
        if (Math.abs(translation) < getIntegerScaleDistance()) {
            offset = translation;
        } else {
            offset = translation % getIntegerScaleDistance();
        }
    }

    /**
     * Changing side clears offset and relativeValue; setting the same side keeps them.
     */
    @Override
    public void setBarPosition(Side side) {
        if (barPosition == side) {
            return;
        }
        barPosition = side;
        offset = 0.0f;
        relativeValue = 0;
    }

    public void setScaleData(List<AdvancedIrisData.IrisValue> showValueList, long currentLl, long currentUl) {
        irisValues = showValueList;
        // irisValues is stored before this check, so labels follow new data even mid-drag, while
        // the bounds wait for the pointer to lift.
        if (hasActivePointer()) {
            return;
        }

        if (currentLl != upperBound
                || currentUl != lowerBound) {
            upperBound = (int) currentLl;
            lowerBound = (int) currentUl;
            valueRange = 2048;
        }

        relayout();
    }

    /**
     * The bar is one integer-scale distance taller than the touch area at each end and shares its
     * centre. For example, with a touch area from 100 to 300 and a distance of 40, the height is
     * 280 and the bar spans 60 to 340, so any wrapped offset keeps the touch area covered.
     */
    @Override
    protected void layoutPickerBar(boolean changed, int left, int top, int right, int bottom) {
        int height = Math.round(mTouchArea.getHeight() + getIntegerScaleDistance() * 2);
        int top1 = mTouchArea.getTop();
        int bottom1 = mTouchArea.getBottom();
        int left1 = mTouchArea.getLeft();
        int right1 = mTouchArea.getRight();

        int yCentre = bottom1 - (bottom1 - top1) / 2;
        mPickerBar.layout(
                left1,
                yCentre - height / 2,
                right1,
                yCentre + height / 2
        );
    }

    /**
     * Clears and rebuilds all ticks; empty bounds or an unknown value leave the bar blank.
     */
    @Override
    public void updateScale() {
        if (!snapPoints.isEmpty()) {
            snapPoints.clear();
        }
        mPickerBar.clearScaleViews();

        if (upperBound <= lowerBound
                || currentValue == getInvalidValue()) {
            return;
        }

        mPickerBar.setBarPosition(barPosition);

        // The centre tick at 0 is always long and is a snap point.
        mPickerBar.addScaleView(0f, "", false, Monitor2ScaleLayout.LineLength.Long);
        snapPoints.add(0f);

        // True when one step of 85 value units is no more than a divider plus its margin in
        // pixels; drawTicks then draws only every third step.
        boolean showAllTicks =
                Math.abs(
                        (float) relativeToStep(0) / getMultipleValue()
                                - (float) relativeToStep(1) / getMultipleValue()
                ) <= dividerWidth + scaleMinMargin;

        // Draws the positive side first, then the negative side, with the same spacing rule.
        drawTicks(true, showAllTicks);
        drawTicks(false, showAllTicks);
    }

    /**
     * Unlike the absolute bar, this does not call updateTouchArea before relaying out.
     */
    public void applyPickerSettings(Monitor2BarInfo info, Side side) {
        setBarPosition(side);
        inverted = info.isReverse();
        pickerPercent = info.getMagnification();
        dragRatio = info.getSpeed();
        setMaxStatus((int) info.getMax());
        setMinStatus((int) info.getMin());
        relayout();
    }

    /**
     * No pointer check here: the text always follows the reported value, and the ticks are cleared
     * when the value or bounds are invalid.
     */
    @Override
    public void setCurrentValue(long currentValueLong) {
        currentValue = (int) currentValueLong;
        mCurrentValueTextView.setText(formatValue(currentValue));

        if (upperBound <= lowerBound
                || currentValue == getInvalidValue()) {
            snapPoints.clear();
            mPickerBar.clearScaleViews();
        }
    }
}
