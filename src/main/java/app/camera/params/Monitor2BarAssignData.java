/*
 * Describes how the left and right monitor bars are assigned, plus the unit and color used for
 * focus. Each bar is a Monitor2BarInfo, and its control type drives getAssignType, isBothVisible
 * and getInfoByType. Both bar fields start null, so they must be set before those methods or copy
 * are called; only isBothVisible checks for null. The nested enums turn localized resource labels
 * back into constants through a Context.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.common.data.classes.AdvancedFocusAssignType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.main.R;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Monitor2BarAssignData
 */
@NoArgsConstructor
@ToString
@Data
@EqualsAndHashCode(callSuper = true)
public class Monitor2BarAssignData extends BaseData {

    /** FocusUnit */
    public enum FocusUnit {
        Meter, Feet;

        public String getLabel(Context context) {
            switch (this) {
                case Meter:
                    return context.getString(R.string.meter);
                case Feet:
                    return context.getString(R.string.feet);
                default:
                    break;
            }
            return "";
        }

        /**
         * Compares each unit's localized label with the argument, so the Context must be in the
         * same locale that produced the label.
         */
        public static FocusUnit fromLabel(String label, Context context) {
            for (FocusUnit t : FocusUnit.values()) {
                if (t.getLabel(context).equals(label)) {
                    return t;
                }
            }
            // A label that matches nothing, including null, is logged and falls back to Meter
            // instead of failing.
            Assertions.logMessage("unknown value [" + label + "]");
            return Meter;
        }
    }

    /** FocusColor */
    public enum FocusColor {
        White, Red;

        public String getLabel(Context context) {
            switch (this) {
                case White:
                    return context.getString(R.string.white);
                case Red:
                    return context.getString(R.string.red);
                default:
                    break;
            }
            return "";
        }

        public static FocusColor fromLabel(String label, Context context) {
            for (FocusColor t : FocusColor.values()) {
                if (t.getLabel(context).equals(label)) {
                    return t;
                }
            }
            Assertions.logMessage("unknown value [" + label + "]");
            return White;
        }
    }

    /**
     * These start null; getAssignType, getInfoByType and copy dereference them without checking.
     */
    private Monitor2BarInfo mLeftBarAssignInfo = null;
    private Monitor2BarInfo mRightBarAssignInfo = null;
    private FocusUnit mFocusUnit = FocusUnit.Meter;
    private FocusColor mFocusColor = FocusColor.White;

    /**
     * getAssignType
     *
     * @return AdvancedFocusAssignType
     */
    public AdvancedFocusAssignType getAssignType() {
        // A bar counts as shown whenever its type is not Off: left Focus with right Off gives
        // LEFT_VISIBLE, and both bars Off gives null.
        if (mLeftBarAssignInfo.getAdvancedControlType() != Monitor2BarInfo.AdvancedControlType.Off &&
                mRightBarAssignInfo.getAdvancedControlType() != Monitor2BarInfo.AdvancedControlType.Off) {
            return AdvancedFocusAssignType.BOTH_VISIBLE;
        } else if (mLeftBarAssignInfo.getAdvancedControlType() != Monitor2BarInfo.AdvancedControlType.Off) {
            return AdvancedFocusAssignType.LEFT_VISIBLE;
        } else if (mRightBarAssignInfo.getAdvancedControlType() != Monitor2BarInfo.AdvancedControlType.Off) {
            return AdvancedFocusAssignType.RIGHT_VISIBLE;
        } else {
            return null;
        }
    }

    /** true when both bars are assigned to an iris control */
    public boolean isBothVisible() {
        // Stricter than BOTH_VISIBLE, because both bars must be Iris or Iris_Relative; left Iris
        // with right Focus returns false.
        if (mLeftBarAssignInfo != null && mLeftBarAssignInfo.getAdvancedControlType().isIris()
            && mRightBarAssignInfo != null && mRightBarAssignInfo.getAdvancedControlType().isIris()) {
            return true;
        }
        return false;
    }

    public Monitor2BarInfo getInfoByType(Monitor2BarInfo.AdvancedControlType type) {
        // The right bar is checked first, so if both bars share the type the right one is
        // returned; null means neither bar has it.
        if (mRightBarAssignInfo.getAdvancedControlType() == type) {
            return mRightBarAssignInfo;
        }
        if (mLeftBarAssignInfo.getAdvancedControlType() == type) {
            return mLeftBarAssignInfo;
        }
        return null;
    }

    /**
     * copy
     *
     * @return Monitor2BarAssignData
     */
    public Monitor2BarAssignData copy() {
        // The bar infos are deep copied through Monitor2BarInfo.copy, so editing the copy's bars
        // leaves this instance unchanged; the two enum values are immutable and shared.
        Monitor2BarAssignData instance = new Monitor2BarAssignData();
        instance.setEnabled(isEnabled());
        instance.setLeftBarAssignInfo(getLeftBarAssignInfo().copy());
        instance.setRightBarAssignInfo(getRightBarAssignInfo().copy());
        instance.setFocusUnit(getFocusUnit());
        instance.setFocusColor(getFocusColor());
        return instance;
    }

}
