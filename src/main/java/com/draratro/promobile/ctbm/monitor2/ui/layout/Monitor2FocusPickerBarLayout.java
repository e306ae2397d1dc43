/*
 * Drives a vertical picker bar for lens focus, turning raw positions into bar offsets, scale marks
 * and distance labels. setFocusValues stores feet and meter tables and the raw bounds,
 * setCurrentValue moves the bar, and updateScale draws marks and records a snap point for each
 * one. Each table entry pairs a normalized raw position with a distance; focusUnit picks the
 * table, and an empty one makes the scale fall back to a generated percent table. While
 * hasActivePointer() is true, setFocusValues and setCurrentValue return at once, so incoming
 * values never move the bar mid-drag.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import app.camera.params.AdvancedFocusData;
import app.camera.params.Monitor2BarAssignData;
import app.camera.params.Monitor2BarInfo;
import app.camera.params.Side;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ScaleLayout;

import org.slf4j.LoggerFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Monitor2FocusPickerBarLayout extends Monitor2PickerBarLayout {

    static {
        // the returned logger is not kept
        LoggerFactory.getLogger(Monitor2FocusPickerBarLayout.class);
    }

    /**
     * Both unit tables are replaced only by setFocusValues; getFocusUnitValueTable chooses between
     * them by focusUnit.
     */
    private List<AdvancedFocusData.FocusValue> feetValueTable = new ArrayList<>();

    private List<AdvancedFocusData.FocusValue> meterValueTable = new ArrayList<>();

    /**
     * Percent scale rebuilt from the bounds on every setFocusValues call that gets past the
     * pointer check.
     */
    private List<AdvancedFocusData.FocusValue> defaultValueTable = new ArrayList<>();

    /**
     * Picks the table and the ft or m suffix; Feet from construction until applyConfig passes a
     * unit.
     */
    private Monitor2BarAssignData.FocusUnit focusUnit;

    public Monitor2FocusPickerBarLayout(Context context) {
        super(context);
        resetInterval();
    }

    public Monitor2FocusPickerBarLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        resetInterval();
    }

    public Monitor2FocusPickerBarLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetInterval();
    }

    /**
     * The unit set here only affects later table choice and labels; touch area and layout are
     * refreshed after all other settings are copied so they see the new values.
     */
    public void applyConfig(Monitor2BarInfo barInfo, Side barPosition, Monitor2BarAssignData.FocusUnit unit) {
        setBarPosition(barPosition);
        inverted = barInfo.isReverse();
        pickerPercent = barInfo.getMagnification();
        focusUnit = unit;
        dragRatio = barInfo.getSpeed();
        setMaxStatus((int) barInfo.getMax());
        setMinStatus((int) barInfo.getMin());
        updateTouchArea();
        relayout();
    }

    public void setFocusValues(
            List<AdvancedFocusData.FocusValue> feetValueTable,
            List<AdvancedFocusData.FocusValue> meterValueTable,
            long maxValue,
            long minValue) {
        // The whole update, tables included, is dropped rather than queued.
        if (hasActivePointer()) {
            return;
        }
        // isFocusChanged must run before the bounds are overwritten, because it compares against
        // the old bounds and the old tables, which are replaced only further down.
        if (maxValue != this.upperBound || minValue != this.lowerBound) {
            boolean isChangedFocusValue = isFocusChanged(feetValueTable, meterValueTable, maxValue, minValue);
            this.upperBound = (int) maxValue;
            this.lowerBound = (int) minValue;
            // If an end label changed, both limit flags are cleared so the notification below
            // reports -1 for each. Otherwise the stored limits are clamped into the new bounds,
            // e.g. bounds 100..900 with maxValue 950 give 900.
            if (isChangedFocusValue) {
                this.maxValue = this.lowerBound;
                this.minValue = this.upperBound;
                this.hasMax = false;
                this.hasMin = false;
            } else {
                if (this.maxValue < this.lowerBound) {
                    this.maxValue = this.lowerBound;
                } else if (this.maxValue > this.upperBound) {
                    this.maxValue = this.upperBound;
                }
                if (this.minValue > this.upperBound) {
                    this.minValue = this.upperBound;
                } else if (this.minValue < this.lowerBound) {
                    this.minValue = this.lowerBound;
                }
            }
            this.valueRange = 65535;
            updateTouchArea();
            notifyValueChangeEnded(
                    this.hasMax ? this.maxValue : -1,
                    this.hasMin ? this.minValue : -1,
                    Monitor2BarInfo.AdvancedControlType.Focus);
        }
        this.feetValueTable = feetValueTable;
        this.meterValueTable = meterValueTable;
        // Built after the bounds above are updated, so the percent scale spans the new range.
        this.defaultValueTable = buildFocusValueTable();
        this.offset = 0.0F;
        this.currentValue = offsetToValue(0.0F);
        relayout();
    }

    @Override
    public void setCurrentValue(long currentValue) {
        if (hasActivePointer()) {
            return;
        }
        // Stored even when invalid, so the label below shows the minus string.
        this.currentValue = (int) currentValue;
        // With no range or an invalid value there is nothing to position, so marks, snap points
        // and highlight are cleared instead.
        if (this.upperBound > this.lowerBound && this.currentValue != getInvalidValue()) {
            offset = valueToOffset(this.currentValue);
            mPickerBar.setTranslationY(offset);
            updateHighlight();
            mPickerBar.updateColors();
        } else {
            this.snapPoints.clear();
            mPickerBar.clearScaleViews();
            setViewHighlight(false);
        }
        // formatValue ignores its argument and reads the currentValue field, which was just set.
        mCurrentValueTextView.setText(formatValue(this.currentValue));
    }

    @Override
    public void updateScale() {
        // Snap points and scale views are cleared together and added in pairs, so snapPoints index
        // i matches scale view i; the removal in the loop relies on this.
        if (!this.snapPoints.isEmpty()) {
            this.snapPoints.clear();
        }
        mPickerBar.clearScaleViews();
        if ((this.upperBound <= this.lowerBound) || (this.currentValue == getInvalidValue())) {
            return;
        }

        List<AdvancedFocusData.FocusValue> valueTable = getFocusUnitValueTable();
        boolean usePercent = false;
        // If the bounds were equal the default table is empty too and no marks are drawn.
        if (valueTable.isEmpty()) {
            valueTable = defaultValueTable;
            usePercent = true;
        }
        if (valueTable.isEmpty()) {
            return;
        }

        // The bound marks come first, upperBound as 'down' and lowerBound as 'up', each negated
        // when inverted.
        mPickerBar.setBarPosition(barPosition);
        String downText = formatValueAt(valueTable, upperBound, usePercent);
        float downPosition = valueToOffsetTop(upperBound);
        if (inverted) {
            downPosition = -downPosition;
        }
        mPickerBar.addScaleView(downPosition, downText, true, Monitor2ScaleLayout.LineLength.Long);
        snapPoints.add(downPosition);
        String upText = formatValueAt(valueTable, lowerBound, usePercent);
        float upPosition = valueToOffsetTop(lowerBound);
        if (inverted) {
            upPosition = -upPosition;
        }
        mPickerBar.addScaleView(upPosition, upText, true, Monitor2ScaleLayout.LineLength.Long);
        snapPoints.add(upPosition);

        // Starts true so the lower-bound mark, the first previous mark, is never replaced.
        boolean isPrevLongLine = true;
        float fontHeight = mPickerBar.getTextViewHeight();
        for (int i = 0; i < valueTable.size(); i++) {
            AdvancedFocusData.FocusValue value = valueTable.get(i);
            int position = (int)value.getNormalized();
            if ((upperBound <= position) || (position <= lowerBound)) {
                continue;
            }
            float pointPosition = valueToOffsetTop(position);
            if (inverted) {
                pointPosition = -pointPosition;
            }
            // A mark within one text height of the upper-bound label would overlap it and is
            // dropped.
            if (Math.abs(downPosition - pointPosition) <= fontHeight) {
                continue;
            }
            // Positions divisible by 100 count as long-line entries, e.g. 300 but not 350.
            boolean isNextLongLine = (value.getPosition() % 100) == 0;
            // upPosition is the last placed mark. On overlap a long-line entry replaces a
            // preceding short one; any other overlap drops the new entry.
            if (Math.abs(upPosition - pointPosition) <= fontHeight) {
                if (!isPrevLongLine && isNextLongLine) {
                    int lastIndex = snapPoints.size() - 1;
                    snapPoints.remove(lastIndex);
                    mPickerBar.removeScaleView(lastIndex);
                } else {
                    // next value is too close to min value
                    continue;
                }
            }
            // Empty text gets AllLine; otherwise length alternates by mark count: after the two
            // bound marks the first interior mark sees size 2 and is Long, the next Short.
            String text = formatValueAt(valueTable, position, usePercent);
            Monitor2ScaleLayout.LineLength lineType =
                    text.isEmpty() ? Monitor2ScaleLayout.LineLength.AllLine :
                            ((snapPoints.size() % 2) != 0) ?
                                    Monitor2ScaleLayout.LineLength.Short :
                                    Monitor2ScaleLayout.LineLength.Long;

            mPickerBar.addScaleView(pointPosition, text, false, lineType);
            snapPoints.add(pointPosition);
            isPrevLongLine = isNextLongLine;
            upPosition = pointPosition;
        }
    }

    @Override
    public void commitValue() {
        notifyStatusChanged(currentValue, Monitor2BarInfo.AdvancedControlType.Focus);
    }

    @Override
    public String formatValue(double value) {
        // Ignores value and formats the currentValue field with the unit table, showing ∞ for a
        // maximum-position entry.
        return formatValueLabel(getFocusUnitValueTable(), currentValue, upperBound, lowerBound, focusUnit, true);
    }

    @Override
    public void resetInterval() {
        super.resetInterval();
        focusUnit = Monitor2BarAssignData.FocusUnit.Feet;
    }

    @Override
    protected int getInvalidValue() {
        // Raw value meaning no focus position; setCurrentValue, updateScale and formatValueLabel
        // test for it.
        return AdvancedFocusData.defaultIndex;
    }

    @Override
    public Monitor2BarInfo.AdvancedControlType getType() {
        return Monitor2BarInfo.AdvancedControlType.Focus;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Builds the current-value label. Without a table the position is a percent counted down from
     * the upper bound: bounds 0..1000 and position 250 give 100 - 250 × 0.1 = 75.0. With a table,
     * exact matches are sought among all entries but the last; a maximum-position match yields ∞
     * only with withMaxFocus. No match, or a matched distance of 0.0, falls back to interpolation.
     * The unit suffix is appended even to ∞.
     */
    private String formatValueLabel(List<AdvancedFocusData.FocusValue> valueTable,
                                    int position,
                                    int maxValue,
                                    int minValue,
                                    Monitor2BarAssignData.FocusUnit focusUnit,
                                    boolean withMaxFocus) {
        if (position == getInvalidValue()) {
            return getResources().getString(R.string.minus);
        }
        if (valueTable.isEmpty()) {
            if (maxValue > minValue) {
                return String.format(Locale.US, "%.1f", 100.0 - (position - minValue) * (100.0 / (maxValue - minValue))) +
                        getResources().getString(R.string.percent);
            }
            return getResources().getString(R.string.minus);
        }
        double focusValue = 0.0;
        String infinity = "";
        for (int i = 0; i < valueTable.size() - 1; i++) {
            if (position == valueTable.get(i).getNormalized()) {
                if (valueTable.get(i).isMaxPosition() && withMaxFocus) {
                    infinity = "∞";
                } else {
                    focusValue = valueTable.get(i).getPercent();
                }
                break;
            }
        }
        if (infinity.isEmpty()) {
            if (focusValue == 0.0) {
                focusValue = interpolateValue(position, valueTable);
            }
            infinity = formatFocusValue(focusValue);
        }
        if (focusUnit == Monitor2BarAssignData.FocusUnit.Feet) {
            return infinity + "ft";
        } else {
            return infinity + "m";
        }
    }

    /**
     * Exact entries print as a whole percent, as ∞ for a maximum position, or via formatNumber
     * with truncation; in-between positions print nothing on the percent scale and otherwise an
     * interpolated distance.
     */
    private String formatValueAt(List<AdvancedFocusData.FocusValue> valueTable,
                               int position,
                               boolean usePercent) {
        for (AdvancedFocusData.FocusValue value : valueTable) {
            if (position == value.getNormalized()) {
                double focusValue = value.getPercent();
                String labelString;
                if (usePercent) {
                    labelString = (int) focusValue + getResources().getString(R.string.percent);
                } else if (value.isMaxPosition()) {
                    labelString = "∞";
                } else {
                    labelString = formatNumber(focusValue, true);
                }
                return labelString;
            }
        }
        if (usePercent) {
            return "";
        }
        double focusValue = interpolateValue(position, valueTable);
        return formatNumber(focusValue, false);
    }

    /**
     * Below 10, precision follows the hundredths: 1.25 gives 125, two decimals; 2.5 gives 250, one
     * decimal; 3.0 gives 300, shown as 3. BigDecimal from Double.toString keeps the ×100 exact,
     * where the double 0.29 × 100 falls just under 29 and truncates to 28. Without withMaxFocus
     * the value is first rounded half-up, so 2.346 becomes 2.35.
     */
    private String formatNumber(double focusValue, boolean withMaxFocus) {
        if (isOutOfRange(focusValue)) {
            return "∞";
        }
        String labelString = String.format(Locale.US, "%d", Math.round(focusValue));
        if (focusValue < 10) {
            BigDecimal first = new BigDecimal(Double.toString(focusValue));
            BigDecimal last = new BigDecimal(Double.toString(100));
            int decimalPartValue;
            if (withMaxFocus) {
                decimalPartValue = first.multiply(last).intValue();
            } else {
                decimalPartValue = first.setScale(2, RoundingMode.HALF_UP).multiply(last).intValue();
            }
            if (decimalPartValue % 10 != 0) {
                labelString = String.format(Locale.US, "%.2f", focusValue);
            } else if (decimalPartValue % 100 != 0) {
                labelString = String.format(Locale.US, "%.1f", focusValue);
            }
        }
        return labelString;
    }

    /**
     * A value such as 9.96 that would print as '10.0' is shown as '10', matching the whole-number
     * style used from 10 up.
     */
    private String formatFocusValue(double focusValue) {
        if (isOutOfRange(focusValue)) {
            return "∞";
        }
        String labelString = String.format(Locale.US, "%d", Math.round(focusValue));
        if (focusValue < 10) {
            labelString = String.format(Locale.US, "%.1f", focusValue);
            if (labelString.equals("10.0")) {
                labelString = String.format(Locale.US, "%d", Math.round(focusValue));
            }
        }
        return labelString;
    }

    /**
     * Uses the first adjacent pair bracketing position, so only an ascending table gives a
     * bracket, and interpolates in reciprocal distance with a maximum-position entry as 0. Entries
     * at 0 with 1.0 and at 100 with 2.0, position 50: 1.0 and 0.5 average to 0.75, giving about
     * 1.33. With no bracketing pair 0.0 is returned.
     */
    private double interpolateValue(double position, List<AdvancedFocusData.FocusValue> valueTable) {
        for (int i = 0; i < valueTable.size() - 1; i++) {
            if (valueTable.get(i).getNormalized() <= position &&
                    position <= valueTable.get(i + 1).getNormalized()) {
                double focusValue0 = (valueTable.get(i).isMaxPosition()) ? 0.0 : (1.0 / valueTable.get(i).getPercent());
                double focusValue1 = (valueTable.get(i + 1).isMaxPosition()) ? 0.0 : (1.0 / valueTable.get(i + 1).getPercent());
                double pointValue0 = valueTable.get(i).getNormalized();
                double pointValue1 = valueTable.get(i + 1).getNormalized();
                double focusValue = focusValue0 + (focusValue1 - focusValue0) * (position - pointValue0) / (pointValue1 - pointValue0);
                return 1.0 / focusValue;
            }
        }
        return 0.0;
    }

    private boolean isOutOfRange(double focusValue) {
        // Also catches the positive infinity that 1/0 in interpolateValue gives when both
        // bracketing entries are maximum positions.
        return focusValue < 0 || focusValue > 999;
    }

    private List<AdvancedFocusData.FocusValue> getFocusUnitValueTable() {
        return (focusUnit == Monitor2BarAssignData.FocusUnit.Feet) ? feetValueTable : meterValueTable;
    }

    /**
     * Eleven entries from lowerBound to upperBound in tenths, paired with 10000 down to 0: bounds
     * 0 and 1000 give 0, 100, …, 1000. Offsets truncate, so bounds 0 and 15 put entry 9 at 14.
     * Equal bounds give an empty list.
     */
    private List<AdvancedFocusData.FocusValue> buildFocusValueTable() {
        double div = (upperBound - lowerBound);
        if (div == 0.0) {
            return new ArrayList<>();
        }
        AdvancedFocusData.FocusValue[] focusValueTable = new AdvancedFocusData.FocusValue[11];
        double step = div / 10.0;
        focusValueTable[0] = new AdvancedFocusData.FocusValue(upperBound - (int)(10.0 * step), 10000L);
        focusValueTable[1] = new AdvancedFocusData.FocusValue(upperBound - (int)( 9.0 * step), 9000L);
        focusValueTable[2] = new AdvancedFocusData.FocusValue(upperBound - (int)( 8.0 * step), 8000L);
        focusValueTable[3] = new AdvancedFocusData.FocusValue(upperBound - (int)( 7.0 * step), 7000L);
        focusValueTable[4] = new AdvancedFocusData.FocusValue(upperBound - (int)( 6.0 * step), 6000L);
        focusValueTable[5] = new AdvancedFocusData.FocusValue(upperBound - (int)( 5.0 * step), 5000L);
        focusValueTable[6] = new AdvancedFocusData.FocusValue(upperBound - (int)( 4.0 * step), 4000L);
        focusValueTable[7] = new AdvancedFocusData.FocusValue(upperBound - (int)( 3.0 * step), 3000L);
        focusValueTable[8] = new AdvancedFocusData.FocusValue(upperBound - (int)( 2.0 * step), 2000L);
        focusValueTable[9] = new AdvancedFocusData.FocusValue(upperBound - (int)(step * 1.0), 1000L);
        focusValueTable[10] = new AdvancedFocusData.FocusValue(upperBound,    0L);
        List<AdvancedFocusData.FocusValue> list = Arrays.asList(focusValueTable);
        return new ArrayList<>(list);
    }

    /**
     * Compares only the end labels in the current unit, built without withMaxFocus so
     * maximum-position ends format from their stored distance. Both tables empty: changed when
     * bounds differ; exactly one empty: changed. A bound shift keeping both end labels counts as
     * unchanged, so setFocusValues clamps rather than resets the limits.
     */
    private boolean isFocusChanged(List<AdvancedFocusData.FocusValue> feetValueTable,
                                   List<AdvancedFocusData.FocusValue> meterValueTable,
                                   long maxValue,
                                   long minValue) {

        List<AdvancedFocusData.FocusValue> oldTable = getFocusUnitValueTable();
        List<AdvancedFocusData.FocusValue> newTable =
                (focusUnit == Monitor2BarAssignData.FocusUnit.Feet) ? feetValueTable : meterValueTable;

        if (oldTable.isEmpty() && newTable.isEmpty()) {
            return this.upperBound != maxValue || this.lowerBound != minValue;
        }
        if (oldTable.isEmpty() != newTable.isEmpty()) {
            return true;
        }
        String oldUpText = formatValueLabel(oldTable, this.upperBound, this.upperBound, this.lowerBound, focusUnit, false);
        String newUpText = formatValueLabel(newTable, (int)maxValue, (int)maxValue, (int)minValue, focusUnit, false);
        if (!oldUpText.equals(newUpText)) {
            return true;
        }
        String oldDownText = formatValueLabel(oldTable, this.lowerBound, this.upperBound, this.lowerBound, focusUnit, false);
        String newDownText = formatValueLabel(newTable, (int)minValue, (int)maxValue, (int)minValue, focusUnit, false);
        return !oldDownText.equals(newDownText);
    }
}
