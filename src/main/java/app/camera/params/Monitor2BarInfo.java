/*
 * Holds one monitor bar's settings: the control it drives, a reverse flag, speed and
 * magnification, plus a max/min range kept apart from them. The settings and the range each
 * round-trip through a string-keyed map, since toSettingsMap and toRangeMap write under the same
 * keys that the two-map constructor reads. Static helpers supply the speed and magnification
 * choice lists and format those values for display.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.IntStream;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Monitor2BarInfo
 */
@ToString
@EqualsAndHashCode
public class Monitor2BarInfo {

    /** AdvancedControlType */
    public enum AdvancedControlType {
        /**
         * Each type holds a string resource id, so its label follows the Context's locale, and
         * fromLabel needs a label from that same locale.
         */
        Focus(R.string.focus),
        Iris(R.string.iris),
        Iris_Relative(R.string.iris_relative),
        Off(R.string.none);

        private final int labelResId;

        AdvancedControlType(int labelResId) {
            this.labelResId = labelResId;
        }

        public String getLabel(Context context) {
            return context.getString(labelResId);
        }

        /**
         * Absolute and relative iris both count as iris; Focus and Off do not.
         */
        public boolean isIris() {
            switch(this) {
                case Iris:
                case Iris_Relative:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isIrisRelative() {
            return this == Iris_Relative;
        }

        public static AdvancedControlType fromLabel(String label, Context context) {
            for (AdvancedControlType t : AdvancedControlType.values()) {
                if (t.getLabel(context).equals(label)) {
                    return t;
                }
            }
            // An unmatched label is logged and mapped to Off instead of throwing.
            Assertions.logMessage("unknown value [" + label + "]");
            return Off;
        }
    }

    /** key */
    private static String keyType = "type";
    /**
     * keyType through keyMin are shared by the map writers and the map constructor, so renaming
     * one stops older maps from reading back.
     */
    private static String keyReverse = "reverse";
    private static String keySpeed = "speed";
    private static String keyMagnification = "magnification";
    private static String keyMax = "max";
    private static String keyMin = "min";

    /** initial value */
    public static double defaultSpeed = 1.0;
    /**
     * Both defaults appear in their choice lists: 1.0 in the speed list and 100 in the
     * magnification list.
     */
    public static int defaultMagnification = 100;

    /**
     * getSpeedValues
     *
     * @return List of Double
     */
    public static List<Double> getSpeedValues() {
        // Divides 1..15 by ten to get 0.1 through 1.5, then reverses the list so it runs 1.5, 1.4
        // down to 0.1; each call builds a new mutable list.
        List<Double> list = new ArrayList<>(Arrays.asList(IntStream.rangeClosed(1, 15).mapToDouble(i -> i / 10.0).boxed().toArray(Double[]::new)));
        Collections.reverse(list);
        return list;
    }

    /**
     * getMagnificationValues
     *
     * @return List of Integer
     */
    public static List<Integer> getMagnificationValues() {
        // Reversed into descending order, 350 first and 50 last, the same order as the speed list.
        List<Integer> list = new ArrayList<>(Arrays.asList(50, 75, 100, 125, 150, 200, 250, 300, 350));
        Collections.reverse(list);
        return list;
    }


    /**
     *
     * @param speed
     * @return String ("x%.1f" as speed)
     */
    public static String formatSpeed(Double speed) {
        // Locale.US keeps a dot as the decimal separator, so 1.5 becomes "x1.5".
        return String.format(Locale.US, "x%.1f", speed);
    }

    /**
     *
     * @param magnification
     * @return String ("%d%%" as magnification)
     */
    public static String formatMagnification(Integer magnification) {
        // The doubled percent writes a literal sign, so 125 becomes "125%".
        return String.format(Locale.US, "%d%%", magnification);
    }

    /** field value */
	private AdvancedControlType mAdvancedControlType = AdvancedControlType.Off;
    private boolean mReverse = false;
    private double mSpeed = defaultSpeed;
    private int mMagnification = defaultMagnification;
	/**
	 * -1 is the value for a new instance, for a null range map, and after resetRange.
	 */
	private long mMax = -1;
    private long mMin = -1;

    /**
     * default constuructor
     */
    public Monitor2BarInfo() {
    }

    /**
     * constructor
     *
     * @param settingsMap
     */
    public Monitor2BarInfo(Map<String, Object> settingsMap, Map<String, Object> rangeMap) {
        this();
        // A null map leaves its fields at their defaults.
        if (settingsMap != null) {
            // Each entry must be present with the exact boxed type. A missing reverse, speed or
            // magnification entry throws NullPointerException on unboxing, and a wrong type throws
            // ClassCastException; a missing type just leaves the type null.
            mAdvancedControlType = (AdvancedControlType) settingsMap.get(keyType);
            mReverse = (Boolean) settingsMap.get(keyReverse);
            mSpeed = (Double) settingsMap.get(keySpeed);
            mMagnification = (Integer) settingsMap.get(keyMagnification);
        }
        if (rangeMap != null) {
            mMax = (Long) rangeMap.get(keyMax);
            mMin = (Long) rangeMap.get(keyMin);
        }
    }

    /**
     * toSettingsMap
     *
     * @return Map
     */
    public Map<String, Object> toSettingsMap() {
        // The type is stored as the enum constant itself, not its label, and the range is left to
        // toRangeMap.
        Map<String, Object> map = new HashMap<>();
        map.put(keyType, mAdvancedControlType);
        map.put(keyReverse, mReverse);
        map.put(keySpeed, mSpeed);
        map.put(keyMagnification, mMagnification);
        return map;
    }

    /**
     * toRangeMap
     *
     * @return Map
     */
    public Map<String, Object> toRangeMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(keyMax, mMax);
        map.put(keyMin, mMin);
        return map;
    }

    /**
     * resetRange
     */
    public void resetRange() {
        setMax(-1);
        setMin(-1);
    }

    /**
     * resetDefaults
     */
    public void resetDefaults() {
        // Restores speed, magnification and the range, but keeps the control type and the reverse
        // flag.
        setSpeed(defaultSpeed);
        setMagnification(defaultMagnification);
        resetRange();
    }

    /**
     * getter
     */
    public AdvancedControlType getAdvancedControlType() {
        return mAdvancedControlType;
    }

    public boolean isReverse() {
        return mReverse;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public int getMagnification() {
        return mMagnification;
    }

    public long getMax() {
        return mMax;
    }

    public long getMin() {
        return mMin;
    }

    /**
     * setter
     */
    public void setAdvancedControlType(AdvancedControlType advancedControlType) {
        mAdvancedControlType = advancedControlType;
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }

    public void setSpeed(double speed) {
        mSpeed = speed;
    }

    public void setMagnification(int magnification) {
        mMagnification = magnification;
    }

    public void setMax(long max) {
        mMax = max;
    }

    public void setMin(long min) {
        mMin = min;
    }

    public Monitor2BarInfo copy() {
        // Every field is a primitive or an enum, so this field-by-field copy shares no mutable
        // state.
        Monitor2BarInfo instance = new Monitor2BarInfo();
        instance.setAdvancedControlType(this.getAdvancedControlType());
        instance.setReverse(this.isReverse());
        instance.setSpeed(this.getSpeed());
        instance.setMagnification(this.getMagnification());
        instance.setMax(this.getMax());
        instance.setMin(this.getMin());
        return instance;
    }

}
