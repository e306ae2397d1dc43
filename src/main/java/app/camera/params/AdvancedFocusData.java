/*
 * Holds advanced focus settings and converts between its own enums and the CameraControlStatus
 * values from the camera SDK. Three nested enums each pair fromSdk and toSdk mappings with a
 * getLabel that resolves display text from a Context. FocusValue pairs a normalized value with a
 * raw position. For several settings the outer class keeps a current value, a list of choices and
 * an enable flag. setUnit carries over only the flags, while copy builds a new instance by calling
 * copyFrom, then setUnit, then setting the values one by one.
 */
package app.camera.params;

import android.content.Context;

import camera.monitor.status.CameraControlStatus;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Lombok generates getters and setters for the fields, and callSuper = true makes equals and
 * hashCode also go through the FocusData versions, so inherited state takes part in comparisons.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AdvancedFocusData extends FocusData {

    /**
     * Lombok adds getters but no setters, so outside the package the fields change only through
     * the all-args constructor (normalized, position); the no-arg constructor and the fields are
     * package-private.
     */
    @Getter
    @EqualsAndHashCode
    @NoArgsConstructor(access = AccessLevel.PACKAGE)
    @AllArgsConstructor
    public static class FocusValue {
        /**
         * Both values are set together by the all-args constructor, but getPercent and
         * isMaxPosition read only position.
         */
        long normalized;
        long position;

        /**
         * Divides the raw position by 100, so position 2500 gives 25.0 and 65535 gives 655.35; the
         * result is not clamped to 0 to 100.
         */
        public double getPercent() {
            return this.position / 100.0;
        }

        // 現在置がカメ側における最大位置かどうか
        public boolean isMaxPosition() {
            // Only the exact value 65535 counts, so any larger position returns false.
            return (this.position == 65535);
        }

        @Override
        public String toString() {
            // Written by hand so the output uses the labels mNormalized and mPosition, with values
            // read through the Lombok getters.
            return "AdvancedFocusData.FocusValue(mNormalized=" + getNormalized() + ", mPosition=" + getPosition() + ")";
        }
    }

    /**
     * Invalid stands for any SDK value without a counterpart here; Off has a label but no SDK
     * mapping in either direction.
     */
    public enum TouchFunction {
        Invalid,
        TrackingAf,
        SpotFocus,
        FocusArea,
        Off;

        /**
         * Invalid shows the R.string.minus resource; every constant has its own case, so the
         * empty-string default is reached by none of them.
         */
        public String getLabel(Context context) {
            switch (this) {
                case Invalid: {
                    return context.getString(R.string.minus);
                }
                case TrackingAf: {
                    return context.getString(R.string.tracking_af);
                }
                case SpotFocus: {
                    return context.getString(R.string.spot_focus);
                }
                case FocusArea: {
                    return context.getString(R.string.focus_area);
                }
                case Off: {
                    return context.getString(R.string.off);
                }
                default: {
                    return "";
                }
            }
        }

        /**
         * Every SDK value other than TrackingAF, SpotAF and AfAreaSelect falls through to Invalid,
         * so Off never comes out of this method; a null argument makes the enum switch throw
         * NullPointerException.
         */
        public static TouchFunction fromSdk(CameraControlStatus.TouchFunctionValue value) {
            switch (value) {
                case TrackingAF: {
                    return TrackingAf;
                }
                case SpotAF: {
                    return SpotFocus;
                }
                case AfAreaSelect: {
                    return FocusArea;
                }
                default: {
                    return Invalid;
                }
            }
        }
        /**
         * Returns null for Invalid and Off, so callers must check the result before using it;
         * fromSdk(toSdk(x)) gives back x only for TrackingAf, SpotFocus and FocusArea.
         */
        public CameraControlStatus.TouchFunctionValue toSdk() {
            switch (this) {
                case TrackingAf: {
                    return CameraControlStatus.TouchFunctionValue.TrackingAF;
                }
                case SpotFocus: {
                    return CameraControlStatus.TouchFunctionValue.SpotAF;
                }
                case FocusArea: {
                    return CameraControlStatus.TouchFunctionValue.AfAreaSelect;
                }
                default: {
                    return null;
                }
            }
        }
    }

    /**
     * Mirrors CameraControlStatus.FocusAreaValue name for name, except that Invalid has no SDK
     * counterpart and the SDK's Unknown arrives as Invalid rather than Unknown.
     */
    public enum FocusArea {
        Invalid,
        Unknown,
        Wide,
        Zone,
        Center,
        FlexibleSpotS,
        FlexibleSpotM,
        FlexibleSpotL,
        ExpandFlexibleSpot,
        FlexibleSpot,
        LockOnAFWide,
        LockOnAFZone,
        LockOnAFCenter,
        LockOnAFFlexibleSpotS,
        LockOnAFFlexibleSpotM,
        LockOnAFFlexibleSpotL,
        LockOnExpandFlexibleSpot,
        LockOnAFFlexibleSpot;

        /**
         * Only Invalid, Wide, Zone and FlexibleSpot use string resources; the other constants
         * return fixed English text, which is not localized by the Context.
         */
        public String getLabel(Context context) {
            switch (this) {
                case Invalid: {
                    return context.getString(R.string.minus);
                }
                case Unknown: {
                    return "Unknown";
                }
                case Wide: {
                    return context.getString(R.string.wide);
                }
                case Zone: {
                    return context.getString(R.string.zone);
                }
                case Center: {
                    return "Center";
                }
                case FlexibleSpotS: {
                    return "Flexible spot S";
                }
                case FlexibleSpotM: {
                    return "Flexible spot M";
                }
                case FlexibleSpotL: {
                    return "Flexible spot L";
                }
                case ExpandFlexibleSpot: {
                    return "Expand flexible spot";
                }
                case FlexibleSpot: {
                    return context.getString(R.string.spot);
                }
                case LockOnAFWide: {
                    return "Lock on AF wide";
                }
                case LockOnAFZone: {
                    return "Lock on AF zone";
                }
                case LockOnAFCenter: {
                    return "Lock on AF center";
                }
                case LockOnAFFlexibleSpotS: {
                    return "Lock on AF flexible spot S";
                }
                case LockOnAFFlexibleSpotM: {
                    return "Lock on AF flexible spot M";
                }
                case LockOnAFFlexibleSpotL: {
                    return "Lock on AF flexible spot L";
                }
                case LockOnExpandFlexibleSpot: {
                    return "Lock on expand flexible spot";
                }
                case LockOnAFFlexibleSpot: {
                    return "Lock on AF flexible spot";
                }
                default: {
                    return "";
                }
            }
        }

        /**
         * Only Wide, Zone and FlexibleSpot have icons: true picks the list selector drawable and
         * false the plain one, while every other constant returns 0, which Android never uses as a
         * resource id.
         */
        public int getIconRes(boolean isOn) {
            switch (this) {
                case Wide: {
                    return isOn ? R.drawable.monitor2_selector_list_focus_area_wide : R.drawable.monitor2_selector_focus_area_wide;
                }
                case Zone: {
                    return isOn ? R.drawable.monitor2_selector_list_focus_area_zone : R.drawable.monitor2_selector_focus_area_zone;
                }
                case FlexibleSpot: {
                    return isOn ? R.drawable.monitor2_selector_list_focus_area_flexible_spot : R.drawable.monitor2_selector_focus_area_flexible_spot;
                }
                default: {
                    return 0;
                }
            }
        }

        /**
         * The SDK's Unknown and any unlisted value both map to Invalid, so this method never
         * yields Unknown; a null argument throws NullPointerException from the switch.
         */
        public static FocusArea fromSdk(CameraControlStatus.FocusAreaValue value) {
            switch (value) {
                case Unknown: {
                    return Invalid;
                }
                case Wide: {
                    return Wide;
                }
                case Zone: {
                    return Zone;
                }
                case Center: {
                    return Center;
                }
                case FlexibleSpotS: {
                    return FlexibleSpotS;
                }
                case FlexibleSpotM: {
                    return FlexibleSpotM;
                }
                case FlexibleSpotL: {
                    return FlexibleSpotL;
                }
                case ExpandFlexibleSpot: {
                    return ExpandFlexibleSpot;
                }
                case FlexibleSpot: {
                    return FlexibleSpot;
                }
                case LockOnAFWide: {
                    return LockOnAFWide;
                }
                case LockOnAFZone: {
                    return LockOnAFZone;
                }
                case LockOnAFCenter: {
                    return LockOnAFCenter;
                }
                case LockOnAFFlexibleSpotS: {
                    return LockOnAFFlexibleSpotS;
                }
                case LockOnAFFlexibleSpotM: {
                    return LockOnAFFlexibleSpotM;
                }
                case LockOnAFFlexibleSpotL: {
                    return LockOnAFFlexibleSpotL;
                }
                case LockOnExpandFlexibleSpot: {
                    return LockOnExpandFlexibleSpot;
                }
                case LockOnAFFlexibleSpot: {
                    return LockOnAFFlexibleSpot;
                }
                default: {
                    return Invalid;
                }
            }
        }
        /**
         * Unknown maps to the SDK's Unknown and only Invalid returns null, so FocusArea.Unknown
         * comes back as Invalid after a round trip through fromSdk.
         */
        public CameraControlStatus.FocusAreaValue toSdk() {
            switch (this) {
                case Unknown: {
                    return CameraControlStatus.FocusAreaValue.Unknown;
                }
                case Wide: {
                    return CameraControlStatus.FocusAreaValue.Wide;
                }
                case Zone: {
                    return CameraControlStatus.FocusAreaValue.Zone;
                }
                case Center: {
                    return CameraControlStatus.FocusAreaValue.Center;
                }
                case FlexibleSpotS: {
                    return CameraControlStatus.FocusAreaValue.FlexibleSpotS;
                }
                case FlexibleSpotM: {
                    return CameraControlStatus.FocusAreaValue.FlexibleSpotM;
                }
                case FlexibleSpotL: {
                    return CameraControlStatus.FocusAreaValue.FlexibleSpotL;
                }
                case ExpandFlexibleSpot: {
                    return CameraControlStatus.FocusAreaValue.ExpandFlexibleSpot;
                }
                case FlexibleSpot: {
                    return CameraControlStatus.FocusAreaValue.FlexibleSpot;
                }
                case LockOnAFWide: {
                    return CameraControlStatus.FocusAreaValue.LockOnAFWide;
                }
                case LockOnAFZone: {
                    return CameraControlStatus.FocusAreaValue.LockOnAFZone;
                }
                case LockOnAFCenter: {
                    return CameraControlStatus.FocusAreaValue.LockOnAFCenter;
                }
                case LockOnAFFlexibleSpotS: {
                    return CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpotS;
                }
                case LockOnAFFlexibleSpotM: {
                    return CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpotM;
                }
                case LockOnAFFlexibleSpotL: {
                    return CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpotL;
                }
                case LockOnExpandFlexibleSpot: {
                    return CameraControlStatus.FocusAreaValue.LockOnExpandFlexibleSpot;
                }
                case LockOnAFFlexibleSpot: {
                    return CameraControlStatus.FocusAreaValue.LockOnAFFlexibleSpot;
                }
                default: {
                    return null;
                }
            }
        }
    }

    /**
     * Only and Priority correspond to the SDK's OnlyAF and PriorityAF, and Invalid covers every
     * other SDK value.
     */
    public enum FaceEyeAfMode {
        Invalid,
        Off,
        Only,
        Priority;

        public String getLabel(Context context) {
            switch (this) {
                case Invalid: {
                    return context.getString(R.string.minus);
                }
                case Off: {
                    return context.getString(R.string.off);
                }
                case Only: {
                    return context.getString(R.string.only);
                }
                case Priority: {
                    return context.getString(R.string.priority);
                }
                default: {
                    return "";
                }
            }
        }

        /**
         * Any SDK value besides Off, OnlyAF and PriorityAF becomes Invalid, and a null argument
         * throws NullPointerException.
         */
        public static FaceEyeAfMode fromSdk(CameraControlStatus.FaceEyeAfValue value) {
            switch (value) {
                case Off: {
                    return Off;
                }
                case OnlyAF: {
                    return Only;
                }
                case PriorityAF: {
                    return Priority;
                }
                default: {
                    return Invalid;
                }
            }
        }
        /**
         * Invalid is the only constant that yields null.
         */
        public CameraControlStatus.FaceEyeAfValue toSdk() {
            switch (this) {
                case Off: {
                    return CameraControlStatus.FaceEyeAfValue.Off;
                }
                case Only: {
                    return CameraControlStatus.FaceEyeAfValue.OnlyAF;
                }
                case Priority: {
                    return CameraControlStatus.FaceEyeAfValue.PriorityAF;
                }
                default: {
                    return null;
                }
            }
        }
    }

    /**
     * Static and not final, so one value is shared by every instance and an assignment anywhere
     * changes it for all of them; -1 lies outside the index range of any list.
     */
    public static int defaultIndex = -1;

    String focusStatus;
    TouchFunction touchFunction;
    List<TouchFunction> touchFunctionList;
    boolean enableTouchFunction;
    /**
     * Kept apart from touchFunction, and copy() transfers both separately.
     */
    TouchFunction camTouchFunction;
    boolean touchFocusAvailable;

    FocusArea focusArea;
    List<FocusArea> focusAreaList;
    boolean enableFocusArea;

    FaceEyeAfMode faceEyeAf;
    List<FaceEyeAfMode> faceEyeAfList;
    boolean enableFaceEyeAf;

    /**
     * copy() duplicates the list but copies the index as a plain int, and nothing here checks that
     * the index fits the list.
     */
    int transitionSpeedIndex;
    List<Integer> transitionSpeedList;
    boolean enableTransitionSpeed;

    int subjShiftSensitiveIndex;
    List<Integer> subjShiftSensitiveList;
    boolean enableSubjShiftSensitive;

    OnOffState afAssist;
    boolean enableAfAssist;
    boolean enableTrackingCancel;

    /**
     * The adjustable focus value and its bounds are plain longs; copy() transfers all three
     * without checking that current lies between min and max.
     */
    long currentAdvFocusValue;
    long maxAdvFocusValue;
    long minAdvFocusValue;
    boolean enableAdvFocusValueControl;

    List<FocusValue> feetValueTable;
    List<FocusValue> meterValueTable;

    /**
     * Carries over only the inherited basics, the enabled state and the enable and availability
     * flags, not the selected values or lists, so the target keeps its own settings; a null unit
     * throws NullPointerException at unit.isEnabled().
     */
    public void setUnit(AdvancedFocusData unit) {
        super.copyBasics(unit);
        setEnabled(unit.isEnabled());

        setEnableTouchFunction(unit.isEnableTouchFunction());
        setTouchFocusAvailable(unit.isTouchFocusAvailable());
        setEnableFocusArea(unit.isEnableFocusArea());
        setEnableFaceEyeAf(unit.isEnableFaceEyeAf());
        setEnableTransitionSpeed(unit.isEnableTransitionSpeed());
        setEnableSubjShiftSensitive(unit.isEnableSubjShiftSensitive());
        setEnableAfAssist(unit.isEnableAfAssist());
        setEnableTrackingCancel(unit.isEnableTrackingCancel());
        setEnableAdvFocusValueControl(unit.isEnableAdvFocusValueControl());
    }

    @Override
    public AdvancedFocusData copy() {
        AdvancedFocusData data = new AdvancedFocusData();
        // setUnit runs after copyFrom, so for the flags it sets, its values replace anything
        // copyFrom wrote.
        data.copyFrom(this);
        data.setUnit(this);
        data.setFocusStatus(getFocusStatus());
        data.setTouchFunction(getTouchFunction());
        // Each choice list is copied into a new ArrayList, and null becomes an empty list, so the
        // copy never holds a null list here and edits to it leave the original's list alone; the
        // immutable elements themselves are shared.
        data.setTouchFunctionList(new ArrayList<>(getTouchFunctionList() == null ? new ArrayList<>() : getTouchFunctionList()));
        data.setCamTouchFunction(getCamTouchFunction());
        data.setFocusArea(getFocusArea());
        data.setFocusAreaList(new ArrayList<>(getFocusAreaList() == null ? new ArrayList<>() : getFocusAreaList()));
        data.setFaceEyeAf(getFaceEyeAf());
        data.setFaceEyeAfList(new ArrayList<>(getFaceEyeAfList() == null ? new ArrayList<>() : getFaceEyeAfList()));
        data.setTransitionSpeedIndex(getTransitionSpeedIndex());
        data.setTransitionSpeedList(new ArrayList<>(getTransitionSpeedList() == null ? new ArrayList<>() : getTransitionSpeedList()));
        data.setSubjShiftSensitiveIndex(getSubjShiftSensitiveIndex());
        data.setSubjShiftSensitiveList(new ArrayList<>(getSubjShiftSensitiveList() == null ? new ArrayList<>() : getSubjShiftSensitiveList()));
        data.setAfAssist(getAfAssist());
        data.setCurrentAdvFocusValue(getCurrentAdvFocusValue());
        data.setMaxAdvFocusValue(getMaxAdvFocusValue());
        data.setMinAdvFocusValue(getMinAdvFocusValue());
        // The feet and meter tables are assigned by reference, so the copy and the original share
        // the same lists and the same FocusValue objects.
        data.setFeetValueTable(getFeetValueTable());
        data.setMeterValueTable(getMeterValueTable());
        return data;
    }

    /**
     * Replaces the Lombok toString; it lists only this class's fields under m-prefixed names and
     * leaves out inherited FocusData state such as enabled.
     */
    @Override
    public String toString() {
        return "AdvancedFocusData(mFocusStatus=" + getFocusStatus() + ", mTouchFunction=" + getTouchFunction()
                + ", mTouchFunctionList=" + getTouchFunctionList() + ", mEnableTouchFunction=" + isEnableTouchFunction()
                + ", mCamTouchFunction=" + getCamTouchFunction() + ", mTouchFocusAvailable=" + isTouchFocusAvailable()
                + ", mFocusArea=" + getFocusArea() + ", mFocusAreaList=" + getFocusAreaList()
                + ", mEnableFocusArea=" + isEnableFocusArea() + ", mFaceEyeAf=" + getFaceEyeAf()
                + ", mFaceEyeAfList=" + getFaceEyeAfList() + ", mEnableFaceEyeAf=" + isEnableFaceEyeAf()
                + ", mTransitionSpeedIndex=" + getTransitionSpeedIndex() + ", mTransitionSpeedList=" + getTransitionSpeedList()
                + ", mEnableTransitionSpeed=" + isEnableTransitionSpeed() + ", mSubjShiftSensitiveIndex="
                + getSubjShiftSensitiveIndex() + ", mSubjShiftSensitiveList=" + getSubjShiftSensitiveList()
                + ", mEnableSubjShiftSensitive=" + isEnableSubjShiftSensitive() + ", mAfAssist=" + getAfAssist()
                + ", mEnableAfAssist=" + isEnableAfAssist() + ", mEnableTrackingCancel=" + isEnableTrackingCancel()
                + ", mCurrentAdvFocusValue=" + getCurrentAdvFocusValue() + ", mMaxAdvFocusValue=" + getMaxAdvFocusValue()
                + ", mMinAdvFocusValue=" + getMinAdvFocusValue() + ", mEnableAdvFocusValueControl="
                + isEnableAdvFocusValueControl() + ", mFeetValueTable=" + getFeetValueTable()
                + ", mMeterValueTable=" + getMeterValueTable() + ")";
    }
}
