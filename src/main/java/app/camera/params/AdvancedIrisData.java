/*
 * Holds the advanced iris state: a current absolute position with its bounds, a relative bar
 * position, enable flags, an auto-iris state and two position-to-label tables. Positions become
 * F-number labels in two ways. positionToFNumber computes a number from a formula and
 * formatFNumber turns it into a label such as "F2". positionToDisplayValue instead looks a
 * position up in a table sorted by ascending position. getAbsoluteValueText uses the table lookup
 * for display and shows the minus string when the current position equals INVALID_VALUE, while
 * copy, equals and hashCode all cover the same fields on top of the superclass state.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

public class AdvancedIrisData extends IrisData {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AdvancedIrisData.class);
    /**
     * Sentinel for currentAbsoluteValue; isCurrentValueValid compares against it, so a stored
     * position of -1 counts as no reading.
     */
    public static int INVALID_VALUE = -1;

    /**
     * One table row: a position and the label used from that position up to the next row's
     * position; equals and hashCode use both fields, and setPosition changes the position in
     * place.
     */
    public static class IrisValue {
        long position;

        public long getPosition() {
            return position;
        }

        public String getDisplayValue() {
            return displayValue;
        }

        String displayValue;
        public IrisValue(long position,String displayValue) {
            this.position = position;
            this.displayValue = displayValue;
        }
        public void setPosition(long position) {
            this.position = position;
        }

        /**
         * Lets a subclass refuse equality with a plain IrisValue; equals calls it on the other
         * object so the result is the same in both directions.
         */
        protected boolean canEqual(Object obj) {
            return obj instanceof IrisValue;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof IrisValue)) {
                return false;
            }
            IrisValue other = (IrisValue) obj;
            if (!other.canEqual(this)) {
                return false;
            }
            if (getPosition() != other.getPosition()) {
                return false;
            }
            String value = getDisplayValue();
            String otherValue = other.getDisplayValue();
            if (value == null ? otherValue != null : !value.equals(otherValue)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            long position = getPosition();
            String value = getDisplayValue();
            // Folds the 64-bit position into an int by XOR of its high and low halves, then mixes
            // in the label hash, or 43 when the label is null.
            return ((int) (position ^ position >>> 32) + 59) * 59 + (value == null ? 43 : value.hashCode());
        }

        @Override
        public String toString() {
            return "AdvancedIrisData.IrisValue(mPosition=" + getPosition() + ", mDisplayValue=" + getDisplayValue() + ")";
        }
    }


    /**
     * Forty labels at ascending positions for positionToDisplayValue, where each label covers
     * positions from its own up to the next row's, e.g. 500 lies in [465, 563) and shows "F2"; it
     * has the same labels in the same order as DEFAULT_VALUE_TABLE but at different positions.
     */
    public static AdvancedIrisData.IrisValue[] DEFAULT_THRESHOLD_TABLE = {
            new AdvancedIrisData.IrisValue(0,"F1"),
            new AdvancedIrisData.IrisValue(51,"F1.1"),
            new AdvancedIrisData.IrisValue(147,"F1.3"),
            new AdvancedIrisData.IrisValue(210,"F1.4"),
            new AdvancedIrisData.IrisValue(306,"F1.6"),
            new AdvancedIrisData.IrisValue(401,"F1.8"),
            new AdvancedIrisData.IrisValue(465,"F2"),
            new AdvancedIrisData.IrisValue(563,"F2.2"),
            new AdvancedIrisData.IrisValue(659,"F2.5"),
            new AdvancedIrisData.IrisValue(722,"F2.8"),
            new AdvancedIrisData.IrisValue(818,"F3.2"),
            new AdvancedIrisData.IrisValue(913,"F3.5"),
            new AdvancedIrisData.IrisValue(977,"F4"),
            new AdvancedIrisData.IrisValue(1075,"F4.5"),
            new AdvancedIrisData.IrisValue(1171,"F5"),
            new AdvancedIrisData.IrisValue(1234,"F5.6"),
            new AdvancedIrisData.IrisValue(1330,"F6.3"),
            new AdvancedIrisData.IrisValue(1425,"F7.1"),
            new AdvancedIrisData.IrisValue(1489,"F8"),
            new AdvancedIrisData.IrisValue(1587,"F9"),
            new AdvancedIrisData.IrisValue(1683,"F10"),
            new AdvancedIrisData.IrisValue(1746,"F11"),
            new AdvancedIrisData.IrisValue(1842,"F13"),
            new AdvancedIrisData.IrisValue(1937,"F14"),
            new AdvancedIrisData.IrisValue(2001,"F16"),
            new AdvancedIrisData.IrisValue(2099,"F18"),
            new AdvancedIrisData.IrisValue(2195,"F20"),
            new AdvancedIrisData.IrisValue(2258,"F22"),
            new AdvancedIrisData.IrisValue(2354,"F25"),
            new AdvancedIrisData.IrisValue(2449,"F29"),
            new AdvancedIrisData.IrisValue(2513,"F32"),
            new AdvancedIrisData.IrisValue(2611,"F36"),
            new AdvancedIrisData.IrisValue(2707,"F40"),
            new AdvancedIrisData.IrisValue(2770,"F45"),
            new AdvancedIrisData.IrisValue(2866,"F51"),
            new AdvancedIrisData.IrisValue(2961,"F57"),
            new AdvancedIrisData.IrisValue(3025,"F64"),
            new AdvancedIrisData.IrisValue(3123,"F72"),
            new AdvancedIrisData.IrisValue(3219,"F81"),
            new AdvancedIrisData.IrisValue(3282,"F90")
    };

    /**
     * Positions here follow positionToFNumber: every 256 steps multiplies the F-number by the
     * square root of two, and rows sit 85 or 86 apart, a third of that; e.g. 512 gives sqrt(2^2) =
     * 2.0, formatted as "F2".
     */
    public static IrisValue[] DEFAULT_VALUE_TABLE = {
            new AdvancedIrisData.IrisValue(0, "F1"),
            new AdvancedIrisData.IrisValue(85, "F1.1"),
            new AdvancedIrisData.IrisValue(170, "F1.3"),
            new AdvancedIrisData.IrisValue(256, "F1.4"),
            new AdvancedIrisData.IrisValue(341, "F1.6"),
            new AdvancedIrisData.IrisValue(426, "F1.8"),
            new AdvancedIrisData.IrisValue(512, "F2"),
            new AdvancedIrisData.IrisValue(597, "F2.2"),
            new AdvancedIrisData.IrisValue(682, "F2.5"),
            new AdvancedIrisData.IrisValue(768, "F2.8"),
            new AdvancedIrisData.IrisValue(853, "F3.2"),
            new AdvancedIrisData.IrisValue(938, "F3.5"),
            new AdvancedIrisData.IrisValue(1024, "F4"),
            new AdvancedIrisData.IrisValue(1109, "F4.5"),
            new AdvancedIrisData.IrisValue(1194, "F5"),
            new AdvancedIrisData.IrisValue(1280, "F5.6"),
            new AdvancedIrisData.IrisValue(1365, "F6.3"),
            new AdvancedIrisData.IrisValue(1450, "F7.1"),
            new AdvancedIrisData.IrisValue(1536, "F8"),
            new AdvancedIrisData.IrisValue(1621, "F9"),
            new AdvancedIrisData.IrisValue(1706, "F10"),
            new AdvancedIrisData.IrisValue(1792, "F11"),
            new AdvancedIrisData.IrisValue(1877, "F13"),
            new AdvancedIrisData.IrisValue(1962, "F14"),
            new AdvancedIrisData.IrisValue(2048, "F16"),
            new AdvancedIrisData.IrisValue(2133, "F18"),
            new AdvancedIrisData.IrisValue(2218, "F20"),
            new AdvancedIrisData.IrisValue(2304, "F22"),
            new AdvancedIrisData.IrisValue(2389, "F25"),
            new AdvancedIrisData.IrisValue(2474, "F29"),
            new AdvancedIrisData.IrisValue(2560, "F32"),
            new AdvancedIrisData.IrisValue(2645, "F36"),
            new AdvancedIrisData.IrisValue(2730, "F40"),
            new AdvancedIrisData.IrisValue(2816, "F45"),
            new AdvancedIrisData.IrisValue(2901, "F51"),
            new AdvancedIrisData.IrisValue(2986, "F57"),
            new AdvancedIrisData.IrisValue(3072, "F64"),
            new AdvancedIrisData.IrisValue(3157, "F72"),
            new AdvancedIrisData.IrisValue(3242, "F81"),
            new AdvancedIrisData.IrisValue(3328, "F90")
    };

    /**
     * Current iris position; getAbsoluteValueText looks it up in absoluteValueThresholdTable
     * unless it equals INVALID_VALUE.
     */
    long currentAbsoluteValue;
    long maxAbsoluteValue;
    long minAbsoluteValue;
    boolean enableAbsoluteValue;
    int currentRelativeBarPosition;
    boolean enableRelativeValue;
    OnOffState advAutoIris;
    boolean advAutoIrisEnable;
    /**
     * Both tables are held by reference: the setters store the list given and copy hands the same
     * lists to the new object, so a change to a list shows in every holder.
     */
    List<IrisValue> absoluteValueThresholdTable;
    List<IrisValue> absoluteValueTable;

    public void setAdvAutoIris(OnOffState state) {
        this.advAutoIris = state;
    }

    public void setAbsoluteValueTable(List<IrisValue> table) {
        this.absoluteValueTable = table;
    }

    public void setAbsoluteValueThresholdTable(List<IrisValue> table) {
        this.absoluteValueThresholdTable = table;
    }

    /**
     * Checks superclass state through super.equals, then every field of this class; the tables
     * compare element by element through List.equals and IrisValue.equals, and
     * other.canEqual(this) keeps the result symmetric when one side is a subclass.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AdvancedIrisData)) {
            return false;
        }
        AdvancedIrisData other = (AdvancedIrisData) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getCurrentAbsoluteValue() != other.getCurrentAbsoluteValue()) {
            return false;
        }
        if (getMaxAbsoluteValue() != other.getMaxAbsoluteValue()) {
            return false;
        }
        if (getMinAbsoluteValue() != other.getMinAbsoluteValue()) {
            return false;
        }
        if (isEnableAbsoluteValue() != other.isEnableAbsoluteValue()) {
            return false;
        }
        if (getCurrentRelativeBarPosition() != other.getCurrentRelativeBarPosition()) {
            return false;
        }
        if (isEnableRelativeValue() != other.isEnableRelativeValue()) {
            return false;
        }
        if (isAdvAutoIrisEnable() != other.isAdvAutoIrisEnable()) {
            return false;
        }
        OnOffState autoIris = getAdvAutoIris();
        OnOffState otherAutoIris = other.getAdvAutoIris();
        if (autoIris == null ? otherAutoIris != null : !autoIris.equals(otherAutoIris)) {
            return false;
        }
        List<IrisValue> thresholdTable = getAbsoluteValueThresholdTable();
        List<IrisValue> otherThresholdTable = other.getAbsoluteValueThresholdTable();
        if (thresholdTable == null ? otherThresholdTable != null : !thresholdTable.equals(otherThresholdTable)) {
            return false;
        }
        List<IrisValue> valueTable = getAbsoluteValueTable();
        List<IrisValue> otherValueTable = other.getAbsoluteValueTable();
        if (valueTable == null ? otherValueTable != null : !valueTable.equals(otherValueTable)) {
            return false;
        }
        return true;
    }

    public void setAdvAutoIrisEnable(boolean flag) {
        this.advAutoIrisEnable = flag;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long current = getCurrentAbsoluteValue();
        long max = getMaxAbsoluteValue();
        long min = getMinAbsoluteValue();
        // Each step multiplies by 59 and adds the next field, with 79 for true and 97 for false;
        // it uses the same fields as equals so equal objects hash alike.
        result = ((((((result * 59 + (int) (current ^ current >>> 32)) * 59 + (int) (max ^ max >>> 32)) * 59
                + (int) (min ^ min >>> 32)) * 59 + (isEnableAbsoluteValue() ? 79 : 97)) * 59
                + getCurrentRelativeBarPosition()) * 59 + (isEnableRelativeValue() ? 79 : 97)) * 59
                + (!isAdvAutoIrisEnable() ? 97 : 79);
        OnOffState autoIris = getAdvAutoIris();
        // Null references contribute 43.
        result = result * 59 + (autoIris == null ? 43 : autoIris.hashCode());
        List<IrisValue> thresholdTable = getAbsoluteValueThresholdTable();
        result = result * 59 + (thresholdTable == null ? 43 : thresholdTable.hashCode());
        List<IrisValue> valueTable = getAbsoluteValueTable();
        return result * 59 + (valueTable != null ? valueTable.hashCode() : 43);
    }

    public void setEnableAbsoluteValue(boolean flag) {
        this.enableAbsoluteValue = flag;
    }

    public void setEnableRelativeValue(boolean flag) {
        this.enableRelativeValue = flag;
    }

    public List<IrisValue> getAbsoluteValueTable() {
        return absoluteValueTable;
    }

    public List<IrisValue> getAbsoluteValueThresholdTable() {
        return absoluteValueThresholdTable;
    }

    public OnOffState getAdvAutoIris() {
        return advAutoIris;
    }

    public long getCurrentAbsoluteValue() {
        return currentAbsoluteValue;
    }

    public int getCurrentRelativeBarPosition() {
        return currentRelativeBarPosition;
    }

    public long getMaxAbsoluteValue() {
        return maxAbsoluteValue;
    }

    @Override
    public String toString() {
        return "AdvancedIrisData(mCurrentAbsoluteValue=" + getCurrentAbsoluteValue() + ", mMaxAbsoluteValue="
                + getMaxAbsoluteValue() + ", mMinAbsoluteValue=" + getMinAbsoluteValue() + ", mEnableAbsoluteValue="
                + isEnableAbsoluteValue() + ", mCurrentRelativeBarPosition=" + getCurrentRelativeBarPosition()
                + ", mEnableRelativeValue=" + isEnableRelativeValue() + ", mAdvAutoIris=" + getAdvAutoIris()
                + ", mAdvAutoIrisEnable=" + isAdvAutoIrisEnable() + ", mAbsoluteValueThresholdTable="
                + getAbsoluteValueThresholdTable() + ", mAbsoluteValueTable=" + getAbsoluteValueTable() + ")";
    }

    public long getMinAbsoluteValue() {
        return minAbsoluteValue;
    }

    public boolean isAdvAutoIrisEnable() {
        return advAutoIrisEnable;
    }

    public boolean isEnableAbsoluteValue() {
        return enableAbsoluteValue;
    }

    public boolean isEnableRelativeValue() {
        return enableRelativeValue;
    }

    /**
     * Reads INVALID_VALUE at call time; it starts as -1.
     */
    public boolean isCurrentValueValid() {
        return currentAbsoluteValue != INVALID_VALUE;
    }

    // F-number = sqrt(2^(position / 256)), rounded to one decimal place
    public static double positionToFNumber(long position) {
        // Example: position 938 gives sqrt(2^3.664) ≈ 3.56, which HALF_UP rounds to 3.6. Rounding
        // through BigDecimal yields the same double as a literal such as 3.6, which the equality
        // checks in formatFNumber rely on.
        return BigDecimal.valueOf(Math.sqrt(Math.pow(2.0, position / 256.0))).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public void setCurrentAbsoluteValue(long value) {
        currentAbsoluteValue = value;
    }

    public void setMaxAbsoluteValue(long value) {
        this.maxAbsoluteValue = value;
    }

    public void setCurrentRelativeBarPosition(int position) {
        this.currentRelativeBarPosition = position;
    }

    /**
     * Restricts equality partners to AdvancedIrisData and its subclasses.
     */
    @Override
    protected boolean canEqual(Object obj) {
        return obj instanceof AdvancedIrisData;
    }

    /**
     * Shows the minus string resource when the position is INVALID_VALUE; otherwise
     * absoluteValueThresholdTable must be set, because positionToDisplayValue reads its size.
     */
    public String getAbsoluteValueText(Context context) {
        return isCurrentValueValid()
                ? positionToDisplayValue(getCurrentAbsoluteValue(), getAbsoluteValueThresholdTable())
                : context.getString(R.string.minus);
    }

    public void setMinAbsoluteValue(long value) {
        this.minAbsoluteValue = value;
    }

    // Returns the label of the range [table[i], table[i + 1]) that contains the position
    public static String positionToDisplayValue(long position, List<IrisValue> table) {
        // An empty table has no label to give, so the empty string is returned.
        if (table.size() == 0) {
            return "";
        }
        int index = 0;
        // Zero or negative positions clamp to the first label, whatever that row's own position
        // is.
        if (position <= 0L) {
            return table.get(0).getDisplayValue();
        }
        // Positions at or past the last row clamp to the last label, e.g. 5000 in
        // DEFAULT_THRESHOLD_TABLE gives "F90".
        if (position >= table.get(table.size() - 1).getPosition()) {
            return table.get(table.size() - 1).getDisplayValue();
        }
        // Linear scan over half-open ranges, which only finds a row when positions ascend; e.g.
        // 1000 in DEFAULT_THRESHOLD_TABLE matches [977, 1075) and gives "F4".
        for (; index < table.size() - 1; index++) {
            if (table.get(index).getPosition() <= position && position < table.get(index + 1).getPosition()) {
                return table.get(index).getDisplayValue();
            }
        }
        // Reached when no range matched, such as a positive position below the first row's
        // position.
        return "";
    }

    @Override
    public AdvancedIrisData copy() {
        // copyFrom, inherited from the superclass, runs first; each field of this class is then
        // set on the copy, with the tables and the auto-iris state passed by reference rather than
        // duplicated.
        AdvancedIrisData copied = new AdvancedIrisData();
        copied.copyFrom(this);
        copied.setCurrentAbsoluteValue(getCurrentAbsoluteValue());
        copied.setMaxAbsoluteValue(getMaxAbsoluteValue());
        copied.setMinAbsoluteValue(getMinAbsoluteValue());
        copied.setEnableAbsoluteValue(isEnableAbsoluteValue());
        copied.setCurrentRelativeBarPosition(getCurrentRelativeBarPosition());
        copied.setEnableRelativeValue(isEnableRelativeValue());
        copied.setAdvAutoIris(getAdvAutoIris());
        copied.setAdvAutoIrisEnable(isAdvAutoIrisEnable());
        copied.setAbsoluteValueThresholdTable(getAbsoluteValueThresholdTable());
        copied.setAbsoluteValueTable(getAbsoluteValueTable());
        return copied;
    }

    /**
     * Exact, case-sensitive label match; returns the first matching index, or -1 when none match.
     */
    public static int indexOfDisplayValue(String displayValue, List<IrisValue> table) {
        for (int index = 0; index < table.size(); index++) {
            if (table.get(index).getDisplayValue().equals(displayValue)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Formats the number the way the tables label it, so 2.0 finds "F2" and 5.7 finds "F5.6"; a
     * number with no matching label gives -1.
     */
    public static int indexOfFNumber(double fNumber, List<IrisValue> table) {
        return indexOfDisplayValue(formatFNumber(fNumber), table);
    }

    // Formats an F-number as a label, snapping some computed values to the nominal stop labels
    public static String formatFNumber(double fNumber) {
        // Non-whole values below 10 keep one decimal; whole values and anything from 10 up print
        // as integers, so 2.0 becomes "F2" and 22.6 rounds to 23.
        if (fNumber % 1.0 != 0.0 && !(fNumber >= 10.0)) {
            // Computed values are snapped to the nominal labels, e.g. position 1280 gives sqrt(32)
            // ≈ 5.66, rounded to 5.7 and shown as "F5.6".
            if (fNumber == 3.6) {
                fNumber = 3.5;
            } else if (fNumber == 5.7) {
                fNumber = 5.6;
            } else if (fNumber == 6.4) {
                fNumber = 6.3;
            }
            // Locale.US forces a dot as decimal separator so labels match the tables whatever the
            // device locale.
            return String.format(Locale.US, "F%.1f", Double.valueOf(fNumber));
        }
        long rounded = Math.round(fNumber);
        // Same snapping for whole numbers: position 2304 gives ≈ 22.6, rounded to 23 and shown as
        // "F22"; position 3328 gives 90.5, which Math.round takes to 91, shown as "F90".
        if (rounded == 23L) {
            rounded = 22L;
        } else if (rounded == 91L) {
            rounded = 90L;
        }
        return String.format(Locale.US, "F%d", Long.valueOf(rounded));
    }

    public static double parseFNumber(String displayValue) {
        // Without the "F" prefix an error is logged and 0.0 returned; otherwise the rest is
        // parsed, so "F5.6" gives 5.6, and a non-numeric rest makes Double.parseDouble throw
        // NumberFormatException.
        if (!displayValue.startsWith("F")) {
            LOG.error("has no prefix \"F\"");
            return 0.0;
        }
        return Double.parseDouble(displayValue.substring(1));
    }
}
