/*
 * Keeps gamma-related settings as plain mutable state: chosen values such as the gamma type,
 * shooting mode and MLUT or base look category, the lists of choices each can take, one enable
 * flag per option, scene file and base look numbers, two value indices and several string-keyed
 * maps. Callers fill it through setters and read it through getters, and no method here checks one
 * field against another. copy builds an independent instance and turns null strings and
 * collections into empty ones, while copyFrom overlays only the enable flags. equals, hashCode and
 * toString read the same fields through the getters, and four nested enums supply constants and
 * their display text.
 */
package app.camera.params;

import android.content.Context;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseData, which supplies the enabled state read through isEnabled and setEnabled, a
 * superclass equals and hashCode that the versions here fold in, and the canEqual hook this class
 * overrides.
 */
public class GammaData extends BaseData {

    /**
     * Only field with an explicit initializer, and false is also the Java default. Every other
     * field starts as null, false or 0 because the constructor assigns nothing, so any getter may
     * return null until its setter has run.
     */
    private boolean mGammaButtonEnabled = false;
    /**
     * Gamma type.
     */
    private GammaType mType;
    /**
     * Shooting mode.
     */
    private ShootingMode mShootingMode;
    /**
     * List of gamma types.
     */
    private List<GammaType> mGammaTypeList;
    /**
     * List of gamma STD values.
     */
    private List<String> mStdValueList;
    /**
     * Gamma STD value.
     */
    private String mStdValue;
    /**
     * Enables gamma STD.
     */
    private boolean mEnableStd;
    /**
     * Enables gamma type.
     */
    private boolean mEnableGammaType;
    /**
     * List of HG values.
     */
    private List<String> mHGValueList;
    /**
     * HG value.
     */
    private String mHGValue;
    /**
     * Enables HG.
     */
    private boolean mEnableHG;
    /**
     * S-Log3 value.
     */
    private String mSlog3Value;
    /**
     * Enables S-Log3.
     */
    private boolean mEnableSlog3;
    /**
     * Original value.
     */
    private String mOriginalValue;
    /**
     * Enables Original.
     */
    private boolean mEnableOriginal;
    /**
     * Color gamut value.
     */
    private String mColorGamutValue;
    /**
     * Enables color gamut.
     */
    private boolean mEnableColorGamut;
    /**
     * Target display value.
     */
    private String mTargetDisplayValue;
    /**
     * Enables target display.
     */
    private boolean mEnableTargetDisplay;
    /**
     * QFHD rec out value.
     */
    private String mQFHDRecOutValue;
    /**
     * Enables QFHD rec out.
     */
    private boolean mEnableQFHDRecOut;
    /**
     * MLUT category.
     */
    private MlutCategory mMLUTCategory;
    /**
     * List of MLUT categories.
     */
    private List<MlutCategory> mMLUTCategoryList;
    /**
     * Enables MLUT category.
     */
    private boolean mEnableMLUTCategory;
    /**
     * MLUT preset LUT value.
     */
    private String mMLUTPresetLUTValue;
    /**
     * Enables MLUT preset LUT value.
     */
    private boolean mEnableMLUTPresetLUTValue;
    /**
     * List of MLUT preset LUT values.
     */
    private List<String> mMLUTPresetLUTValueList;
    /**
     * MLUT user 3D LUT value.
     */
    private int mMLUTUser3DLUTValue;
    /**
     * Enables MLUT user 3D LUT value.
     */
    private boolean mEnableMLUTUser3DLUTValue;
    /**
     * Map of MLUT user 3D LUT values.
     */
    private Map<String, String> mMLUTUser3DLUTValueMap;
    /**
     * Whether this is a scene file.
     */
    private boolean mIsSceneFile;
    /**
     * Scene file number.
     */
    private int mSceneFileNumber;
    /**
     * Scene file index.
     */
    private int mSceneFileIndex;
    /**
     * Enables scene file value.
     */
    private boolean mEnableSceneFileValue;
    /**
     * Map of scene file values.
     */
    private Map<String, String> mSceneFileValueMap;
    /**
     * Whether the current scene file is edited.
     */
    private boolean mSceneFileEditedCurrent;
    /**
     * Whether this is a base look.
     */
    private boolean mIsBaseLook;
    /**
     * Base look category.
     */
    private BaseLookCategory mBaseLookCategory;
    /**
     * Enables base look category.
     */
    private boolean mEnableBaseLookCategory;
    /**
     * List of base look categories.
     */
    private List<BaseLookCategory> mBaseLookCategoryList;
    /**
     * Preset base look number.
     */
    private int mPresetBaseLookNumber;
    /**
     * Enables preset base look value.
     */
    private boolean mEnablePresetBaseLookValue;
    /**
     * Map of preset base look values.
     */
    private Map<String, String> mPresetBaseLookValueMap;
    /**
     * Map of preset base look output values.
     */
    private Map<String, String> mPresetBaseLookOutputValueMap;
    /**
     * User base look number.
     */
    private int mUserBaseLookNumber;
    /**
     * Enables user base look value.
     */
    private boolean mEnableUserBaseLookValue;
    /**
     * Map of user base look values.
     */
    private Map<String, String> mUserBaseLookValueMap;
    /**
     * Map of user base look input values.
     */
    private Map<String, String> mUserBaseLookInputValueMap;
    /**
     * Map of user base look output values.
     */
    private Map<String, String> mUserBaseLookOutputValueMap;
    /**
     * Map of user base look offset values.
     */
    private Map<String, String> mUserBaseLookOffsetValueMap;
    /**
     * HDR value.
     */
    private String mHDRValue;
    /**
     * Enables HDR.
     */
    private boolean mEnableHDR;
    /**
     * Map of next flags for gamma types.
     */
    private Map<String, Boolean> mGammaTypeListNextMap;
    /**
     * Map of next flags for MLUT categories.
     */
    private Map<String, Boolean> mMLUTCategoryListNextMap;
    /**
     * Map of next flags for base look categories.
     */
    private Map<String, Boolean> mBaseLookCategoryListNextMap;
    /**
     * First value index.
     */
    private int mFirstValueIndex;
    /**
     * Second value index.
     */
    private int mSecondValueIndex;

    /**
     * Returns the stored enum constant, or null when setBaseLookCategory was never called. copy
     * passes the same constant on, which is enough because each enum constant has only one
     * instance.
     */
    public BaseLookCategory getBaseLookCategory() {
        return this.mBaseLookCategory;
    }

    /**
     * Returns the map object held by this instance, not a copy. A caller that puts or removes
     * entries therefore changes what equals and hashCode see for this object.
     */
    public Map<String, Boolean> getBaseLookCategoryListNextMap() {
        return this.mBaseLookCategoryListNextMap;
    }

    /**
     * Hands out the live list that was passed to setBaseLookCategoryList, so changes made through
     * it alter this object. copy gives the duplicate its own ArrayList.
     */
    public List<BaseLookCategory> getBaseLookCategoryList() {
        return this.mBaseLookCategoryList;
    }

    /**
     * One of the enable flags that copyFrom transfers from another instance.
     */
    public boolean isEnableBaseLookCategory() {
        return this.mEnableBaseLookCategory;
    }

    /**
     * Plain int defaulting to 0, so an unset index and an explicit 0 cannot be told apart. Both
     * equals and hashCode include it.
     */
    public int getFirstValueIndex() {
        return this.mFirstValueIndex;
    }

    /**
     * Leaves every field at its initial value, so a new instance has null lists, maps, strings and
     * enums. copy and copyFrom work from that state without extra setup, and copy turns those
     * nulls into empty collections and strings in the duplicate.
     */
    public GammaData() {

    }

    /**
     * Reads mHGValueList. The getter spells the prefix Hg while the field uses HG, which matters
     * when searching for uses.
     */
    public List<String> getHgValueList() {
        return this.mHGValueList;
    }

    /**
     * Reads mHDRValue, one of the string fields that equals, hashCode and toString include. It is
     * null until assigned.
     */
    public String getHdrValue() {
        return this.mHDRValue;
    }

    /**
     * Returns the color gamut string. copy turns a null here into an empty string in the
     * duplicate.
     */
    public String getColorGamutValue() {
        return this.mColorGamutValue;
    }

    /**
     * Checks identity, type, the other side's canEqual and the superclass equals, then compares
     * field by field and returns false at the first difference. Primitives are compared first with
     * !=, then reference fields with a null-safe equals. Two instances are equal only when every
     * field read through the getters matches, including each list, map and enum.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference means every field matches, so the field-by-field walk is skipped.
        if (o == this) return true;
        // Rejects null and any object that is not a GammaData or a subclass of it, since
        // instanceof is false for null.
        if (!(o instanceof GammaData)) return false;
        GammaData gammaData = (GammaData) o;
        // Asks the other object whether it accepts a GammaData as a peer. A subclass whose
        // canEqual requires its own type refuses here, so a.equals(b) and b.equals(a) agree across
        // the class hierarchy.
        if (!gammaData.canEqual((Object) this)) return false;
        // Delegates to the superclass equals for any state kept in BaseData. A false there ends
        // the comparison before the fields declared here are checked.
        if (!super.equals(o)) return false;
        if (this.isGammaButtonEnabled() != gammaData.isGammaButtonEnabled()) return false;
        if (this.isEnableStd() != gammaData.isEnableStd()) return false;
        if (this.isEnableGammaType() != gammaData.isEnableGammaType()) return false;
        if (this.isEnableHG() != gammaData.isEnableHG()) return false;
        if (this.isEnableSlog3() != gammaData.isEnableSlog3()) return false;
        if (this.isEnableOriginal() != gammaData.isEnableOriginal()) return false;
        if (this.isEnableColorGamut() != gammaData.isEnableColorGamut()) return false;
        if (this.isEnableTargetDisplay() != gammaData.isEnableTargetDisplay()) return false;
        if (this.isEnableQFHDRecOut() != gammaData.isEnableQFHDRecOut()) return false;
        if (this.isEnableMLUTCategory() != gammaData.isEnableMLUTCategory()) return false;
        if (this.isEnableMLUTPresetLUTValue() != gammaData.isEnableMLUTPresetLUTValue())
            return false;

        // Int fields such as the user 3D LUT value, the numbers and the indices compare with !=,
        // so 0 from an unset field equals an explicit 0.
        if (this.getUser3DLUTValue() != gammaData.getUser3DLUTValue()) return false;
        if (this.isEnableUser3DLUTValue() != gammaData.isEnableUser3DLUTValue()) return false;
        if (this.isSceneFile() != gammaData.isSceneFile()) return false;
        // Scene file number and index are compared separately, so two instances with the same
        // number but different indices are unequal.
        if (this.getSceneFileNumber() != gammaData.getSceneFileNumber()) return false;
        if (this.getSceneFileIndex() != gammaData.getSceneFileIndex()) return false;
        if (this.isEnableSceneFileValue() != gammaData.isEnableSceneFileValue()) return false;

        // isSceneFileEdited reads mSceneFileEditedCurrent, so this check covers that field despite
        // the different name.
        if (this.isSceneFileEdited() != gammaData.isSceneFileEdited()) return false;
        if (this.isBaseLook() != gammaData.isBaseLook()) return false;
        if (this.isEnableBaseLookCategory() != gammaData.isEnableBaseLookCategory()) return false;
        if (this.getPresetBaseLookNumber() != gammaData.getPresetBaseLookNumber()) return false;
        if (this.isEnablePresetBaseLookValue() != gammaData.isEnablePresetBaseLookValue())
            return false;

        if (this.getUserBaseLookNumber() != gammaData.getUserBaseLookNumber()) return false;
        if (this.isEnableUserBaseLookValue() != gammaData.isEnableUserBaseLookValue()) return false;
        if (this.isEnableHDR() != gammaData.isEnableHDR()) return false;
        if (this.getFirstValueIndex() != gammaData.getFirstValueIndex()) return false;
        if (this.getSecondValueIndex() != gammaData.getSecondValueIndex()) return false;
        // From here on, each reference field uses the same test. When this side is null the other
        // must also be null; otherwise the values must be equal by their own equals.
        Object this$mType = this.getType();
        Object other$mType = gammaData.getType();
        if (this$mType == null ? other$mType != null : !this$mType.equals(other$mType))
            return false;
        // Enum equality is identity, so this passes only when both sides hold the same
        // ShootingMode constant or both are null.
        Object this$mShootingMode = this.getShootingMode();
        Object other$mShootingMode = gammaData.getShootingMode();
        if (this$mShootingMode == null ? other$mShootingMode != null : !this$mShootingMode.equals(other$mShootingMode))
            return false;
        // List.equals requires the same elements in the same order, so lists [STD, SLog3] and
        // [SLog3, STD] make two instances unequal.
        Object this$mGammaTypeList = this.getGammaTypeList();
        Object other$mGammaTypeList = gammaData.getGammaTypeList();
        if (this$mGammaTypeList == null ? other$mGammaTypeList != null : !this$mGammaTypeList.equals(other$mGammaTypeList))
            return false;
        Object this$mStdValueList = this.getStdValueList();
        Object other$mStdValueList = gammaData.getStdValueList();
        if (this$mStdValueList == null ? other$mStdValueList != null : !this$mStdValueList.equals(other$mStdValueList))
            return false;
        Object this$mStdValue = this.getStdValue();
        Object other$mStdValue = gammaData.getStdValue();
        if (this$mStdValue == null ? other$mStdValue != null : !this$mStdValue.equals(other$mStdValue))
            return false;
        Object this$mHGValueList = this.getHgValueList();
        Object other$mHGValueList = gammaData.getHgValueList();
        if (this$mHGValueList == null ? other$mHGValueList != null : !this$mHGValueList.equals(other$mHGValueList))
            return false;
        Object this$mHGValue = this.getHgValue();
        Object other$mHGValue = gammaData.getHgValue();
        if (this$mHGValue == null ? other$mHGValue != null : !this$mHGValue.equals(other$mHGValue))
            return false;
        Object this$mSlog3Value = this.getSlog3Value();
        Object other$mSlog3Value = gammaData.getSlog3Value();
        if (this$mSlog3Value == null ? other$mSlog3Value != null : !this$mSlog3Value.equals(other$mSlog3Value))
            return false;
        Object this$mOriginalValue = this.getOriginalValue();
        Object other$mOriginalValue = gammaData.getOriginalValue();
        if (this$mOriginalValue == null ? other$mOriginalValue != null : !this$mOriginalValue.equals(other$mOriginalValue))
            return false;
        Object this$mColorGamutValue = this.getColorGamutValue();
        Object other$mColorGamutValue = gammaData.getColorGamutValue();
        if (this$mColorGamutValue == null ? other$mColorGamutValue != null : !this$mColorGamutValue.equals(other$mColorGamutValue))
            return false;
        Object this$mTargetDisplayValue = this.getTargetDisplayValue();
        Object other$mTargetDisplayValue = gammaData.getTargetDisplayValue();
        if (this$mTargetDisplayValue == null ? other$mTargetDisplayValue != null : !this$mTargetDisplayValue.equals(other$mTargetDisplayValue))
            return false;
        Object this$mQFHDRecOutValue = this.getQfhdRecOutValue();
        Object other$mQFHDRecOutValue = gammaData.getQfhdRecOutValue();
        if (this$mQFHDRecOutValue == null ? other$mQFHDRecOutValue != null : !this$mQFHDRecOutValue.equals(other$mQFHDRecOutValue))
            return false;
        // MLUT fields follow: category, category list, preset LUT value and its list, then the
        // user 3D LUT map. The int user 3D LUT value was already checked with the primitives
        // above.
        Object this$mMLUTCategory = this.getMlutCategory();
        Object other$mMLUTCategory = gammaData.getMlutCategory();
        if (this$mMLUTCategory == null ? other$mMLUTCategory != null : !this$mMLUTCategory.equals(other$mMLUTCategory))
            return false;
        Object this$mMLUTCategoryList = this.getMlutCategoryList();
        Object other$mMLUTCategoryList = gammaData.getMlutCategoryList();
        if (this$mMLUTCategoryList == null ? other$mMLUTCategoryList != null : !this$mMLUTCategoryList.equals(other$mMLUTCategoryList))
            return false;
        // getPresetLUTValue and getPresetLUTValueList read the fields whose names carry the MLUT
        // prefix.
        Object this$mMLUTPresetLUTValue = this.getPresetLUTValue();
        Object other$mMLUTPresetLUTValue = gammaData.getPresetLUTValue();
        if (this$mMLUTPresetLUTValue == null ? other$mMLUTPresetLUTValue != null : !this$mMLUTPresetLUTValue.equals(other$mMLUTPresetLUTValue))
            return false;
        Object this$mMLUTPresetLUTValueList = this.getPresetLUTValueList();
        Object other$mMLUTPresetLUTValueList = gammaData.getPresetLUTValueList();
        if (this$mMLUTPresetLUTValueList == null ? other$mMLUTPresetLUTValueList != null : !this$mMLUTPresetLUTValueList.equals(other$mMLUTPresetLUTValueList))
            return false;
        // Map.equals compares entries only and ignores order and the map class. A HashMap and a
        // LinkedHashMap with the same entries therefore count as equal, which keeps the maps
        // rebuilt by copy comparable with the source's.
        Object this$mMLUTUser3DLUTValueMap = this.getUser3DLUTValueMap();
        Object other$mMLUTUser3DLUTValueMap = gammaData.getUser3DLUTValueMap();
        if (this$mMLUTUser3DLUTValueMap == null ? other$mMLUTUser3DLUTValueMap != null : !this$mMLUTUser3DLUTValueMap.equals(other$mMLUTUser3DLUTValueMap))
            return false;
        Object this$mSceneFileValueMap = this.getSceneFileValueMap();
        Object other$mSceneFileValueMap = gammaData.getSceneFileValueMap();
        if (this$mSceneFileValueMap == null ? other$mSceneFileValueMap != null : !this$mSceneFileValueMap.equals(other$mSceneFileValueMap))
            return false;
        // Base look fields follow in declaration order, ending with the four user base look maps.
        Object this$mBaseLookCategory = this.getBaseLookCategory();
        Object other$mBaseLookCategory = gammaData.getBaseLookCategory();
        if (this$mBaseLookCategory == null ? other$mBaseLookCategory != null : !this$mBaseLookCategory.equals(other$mBaseLookCategory))
            return false;
        Object this$mBaseLookCategoryList = this.getBaseLookCategoryList();
        Object other$mBaseLookCategoryList = gammaData.getBaseLookCategoryList();
        if (this$mBaseLookCategoryList == null ? other$mBaseLookCategoryList != null : !this$mBaseLookCategoryList.equals(other$mBaseLookCategoryList))
            return false;
        Object this$mPresetBaseLookValueMap = this.getPresetBaseLookValueMap();
        Object other$mPresetBaseLookValueMap = gammaData.getPresetBaseLookValueMap();
        if (this$mPresetBaseLookValueMap == null ? other$mPresetBaseLookValueMap != null : !this$mPresetBaseLookValueMap.equals(other$mPresetBaseLookValueMap))
            return false;
        Object this$mPresetBaseLookOutputValueMap = this.getPresetBaseLookOutputValueMap();
        Object other$mPresetBaseLookOutputValueMap = gammaData.getPresetBaseLookOutputValueMap();
        if (this$mPresetBaseLookOutputValueMap == null ? other$mPresetBaseLookOutputValueMap != null : !this$mPresetBaseLookOutputValueMap.equals(other$mPresetBaseLookOutputValueMap))
            return false;
        Object this$mUserBaseLookValueMap = this.getUserBaseLookValueMap();
        Object other$mUserBaseLookValueMap = gammaData.getUserBaseLookValueMap();
        if (this$mUserBaseLookValueMap == null ? other$mUserBaseLookValueMap != null : !this$mUserBaseLookValueMap.equals(other$mUserBaseLookValueMap))
            return false;
        Object this$mUserBaseLookInputValueMap = this.getUserBaseLookInputValueMap();
        Object other$mUserBaseLookInputValueMap = gammaData.getUserBaseLookInputValueMap();
        if (this$mUserBaseLookInputValueMap == null ? other$mUserBaseLookInputValueMap != null : !this$mUserBaseLookInputValueMap.equals(other$mUserBaseLookInputValueMap))
            return false;
        Object this$mUserBaseLookOutputValueMap = this.getUserBaseLookOutputValueMap();
        Object other$mUserBaseLookOutputValueMap = gammaData.getUserBaseLookOutputValueMap();
        if (this$mUserBaseLookOutputValueMap == null ? other$mUserBaseLookOutputValueMap != null : !this$mUserBaseLookOutputValueMap.equals(other$mUserBaseLookOutputValueMap))
            return false;
        Object this$mUserBaseLookOffsetValueMap = this.getUserBaseLookOffsetValueMap();
        Object other$mUserBaseLookOffsetValueMap = gammaData.getUserBaseLookOffsetValueMap();
        if (this$mUserBaseLookOffsetValueMap == null ? other$mUserBaseLookOffsetValueMap != null : !this$mUserBaseLookOffsetValueMap.equals(other$mUserBaseLookOffsetValueMap))
            return false;
        // A null string and an empty string differ here. This matters because copy replaces null
        // strings with empty ones.
        Object this$mHDRValue = this.getHdrValue();
        Object other$mHDRValue = gammaData.getHdrValue();
        if (this$mHDRValue == null ? other$mHDRValue != null : !this$mHDRValue.equals(other$mHDRValue))
            return false;
        // The three next maps hold Boolean values, which compare by value, so two separately boxed
        // true values match.
        Object this$mGammaTypeListNextMap = this.getGammaTypeListNextMap();
        Object other$mGammaTypeListNextMap = gammaData.getGammaTypeListNextMap();
        if (this$mGammaTypeListNextMap == null ? other$mGammaTypeListNextMap != null : !this$mGammaTypeListNextMap.equals(other$mGammaTypeListNextMap))
            return false;
        Object this$mMLUTCategoryListNextMap = this.getMlutCategoryListNextMap();
        Object other$mMLUTCategoryListNextMap = gammaData.getMlutCategoryListNextMap();
        if (this$mMLUTCategoryListNextMap == null ? other$mMLUTCategoryListNextMap != null : !this$mMLUTCategoryListNextMap.equals(other$mMLUTCategoryListNextMap))
            return false;
        Object this$mBaseLookCategoryListNextMap = this.getBaseLookCategoryListNextMap();
        Object other$mBaseLookCategoryListNextMap = gammaData.getBaseLookCategoryListNextMap();
        if (this$mBaseLookCategoryListNextMap == null ? other$mBaseLookCategoryListNextMap != null : !this$mBaseLookCategoryListNextMap.equals(other$mBaseLookCategoryListNextMap))
            return false;
        // Reached only after every comparison above has passed.
        return true;
    }

    /**
     * Folds the superclass hash and the same fields that equals checks, in the same order, into
     * one int. Instances that equals accepts therefore feed the same inputs through the same
     * steps. Each step multiplies the running value by 59 and adds the field's contribution.
     */
    @Override
    public int hashCode() {
        // Multiplying before each addition makes a field's position matter, so swapping the values
        // of two flags changes the hash.
        final int PRIME = 59;
        int result = super.hashCode();
        // A flag adds 79 when true and 97 when false. With a base hash of 1 and the gamma button
        // enabled, this step gives 1 * 59 + 79 = 138. If the STD flag on the next line is false,
        // the result becomes 138 * 59 + 97 = 8239.
        result = result * PRIME + (this.isGammaButtonEnabled() ? 79 : 97);
        result = result * PRIME + (this.isEnableStd() ? 79 : 97);
        result = result * PRIME + (this.isEnableGammaType() ? 79 : 97);
        result = result * PRIME + (this.isEnableHG() ? 79 : 97);
        result = result * PRIME + (this.isEnableSlog3() ? 79 : 97);
        result = result * PRIME + (this.isEnableOriginal() ? 79 : 97);
        result = result * PRIME + (this.isEnableColorGamut() ? 79 : 97);
        result = result * PRIME + (this.isEnableTargetDisplay() ? 79 : 97);
        result = result * PRIME + (this.isEnableQFHDRecOut() ? 79 : 97);
        result = result * PRIME + (this.isEnableMLUTCategory() ? 79 : 97);
        result = result * PRIME + (this.isEnableMLUTPresetLUTValue() ? 79 : 97);
        // Int fields are added as they are, so a negative value lowers the running total. Int
        // arithmetic wraps on overflow, so large totals simply wrap around.
        result = result * PRIME + this.getUser3DLUTValue();
        result = result * PRIME + (this.isEnableUser3DLUTValue() ? 79 : 97);
        result = result * PRIME + (this.isSceneFile() ? 79 : 97);
        result = result * PRIME + this.getSceneFileNumber();
        result = result * PRIME + this.getSceneFileIndex();
        result = result * PRIME + (this.isEnableSceneFileValue() ? 79 : 97);
        result = result * PRIME + (this.isSceneFileEdited() ? 79 : 97);
        result = result * PRIME + (this.isBaseLook() ? 79 : 97);
        result = result * PRIME + (this.isEnableBaseLookCategory() ? 79 : 97);
        result = result * PRIME + this.getPresetBaseLookNumber();
        result = result * PRIME + (this.isEnablePresetBaseLookValue() ? 79 : 97);
        result = result * PRIME + this.getUserBaseLookNumber();
        result = result * PRIME + (this.isEnableUserBaseLookValue() ? 79 : 97);
        result = result * PRIME + (this.isEnableHDR() ? 79 : 97);
        result = result * PRIME + this.getFirstValueIndex();
        result = result * PRIME + this.getSecondValueIndex();
        Object $mType = this.getType();
        // A null reference contributes 43. Non-null values use their own hashCode, so lists and
        // maps hash by content, in line with how equals compares them.
        result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
        Object $mShootingMode = this.getShootingMode();
        result = result * PRIME + ($mShootingMode == null ? 43 : $mShootingMode.hashCode());
        Object $mGammaTypeList = this.getGammaTypeList();
        result = result * PRIME + ($mGammaTypeList == null ? 43 : $mGammaTypeList.hashCode());
        Object $mStdValueList = this.getStdValueList();
        result = result * PRIME + ($mStdValueList == null ? 43 : $mStdValueList.hashCode());
        Object $mStdValue = this.getStdValue();
        result = result * PRIME + ($mStdValue == null ? 43 : $mStdValue.hashCode());
        Object $mHGValueList = this.getHgValueList();
        result = result * PRIME + ($mHGValueList == null ? 43 : $mHGValueList.hashCode());
        Object $mHGValue = this.getHgValue();
        result = result * PRIME + ($mHGValue == null ? 43 : $mHGValue.hashCode());
        Object $mSlog3Value = this.getSlog3Value();
        result = result * PRIME + ($mSlog3Value == null ? 43 : $mSlog3Value.hashCode());
        Object $mOriginalValue = this.getOriginalValue();
        result = result * PRIME + ($mOriginalValue == null ? 43 : $mOriginalValue.hashCode());
        Object $mColorGamutValue = this.getColorGamutValue();
        result = result * PRIME + ($mColorGamutValue == null ? 43 : $mColorGamutValue.hashCode());
        Object $mTargetDisplayValue = this.getTargetDisplayValue();
        result = result * PRIME + ($mTargetDisplayValue == null ? 43 : $mTargetDisplayValue.hashCode());
        Object $mQFHDRecOutValue = this.getQfhdRecOutValue();
        result = result * PRIME + ($mQFHDRecOutValue == null ? 43 : $mQFHDRecOutValue.hashCode());
        Object $mMLUTCategory = this.getMlutCategory();
        result = result * PRIME + ($mMLUTCategory == null ? 43 : $mMLUTCategory.hashCode());
        Object $mMLUTCategoryList = this.getMlutCategoryList();
        result = result * PRIME + ($mMLUTCategoryList == null ? 43 : $mMLUTCategoryList.hashCode());
        Object $mMLUTPresetLUTValue = this.getPresetLUTValue();
        result = result * PRIME + ($mMLUTPresetLUTValue == null ? 43 : $mMLUTPresetLUTValue.hashCode());
        Object $mMLUTPresetLUTValueList = this.getPresetLUTValueList();
        result = result * PRIME + ($mMLUTPresetLUTValueList == null ? 43 : $mMLUTPresetLUTValueList.hashCode());
        Object $mMLUTUser3DLUTValueMap = this.getUser3DLUTValueMap();
        result = result * PRIME + ($mMLUTUser3DLUTValueMap == null ? 43 : $mMLUTUser3DLUTValueMap.hashCode());
        Object $mSceneFileValueMap = this.getSceneFileValueMap();
        result = result * PRIME + ($mSceneFileValueMap == null ? 43 : $mSceneFileValueMap.hashCode());
        Object $mBaseLookCategory = this.getBaseLookCategory();
        result = result * PRIME + ($mBaseLookCategory == null ? 43 : $mBaseLookCategory.hashCode());
        Object $mBaseLookCategoryList = this.getBaseLookCategoryList();
        result = result * PRIME + ($mBaseLookCategoryList == null ? 43 : $mBaseLookCategoryList.hashCode());
        Object $mPresetBaseLookValueMap = this.getPresetBaseLookValueMap();
        result = result * PRIME + ($mPresetBaseLookValueMap == null ? 43 : $mPresetBaseLookValueMap.hashCode());
        Object $mPresetBaseLookOutputValueMap = this.getPresetBaseLookOutputValueMap();
        result = result * PRIME + ($mPresetBaseLookOutputValueMap == null ? 43 : $mPresetBaseLookOutputValueMap.hashCode());
        Object $mUserBaseLookValueMap = this.getUserBaseLookValueMap();
        result = result * PRIME + ($mUserBaseLookValueMap == null ? 43 : $mUserBaseLookValueMap.hashCode());
        Object $mUserBaseLookInputValueMap = this.getUserBaseLookInputValueMap();
        result = result * PRIME + ($mUserBaseLookInputValueMap == null ? 43 : $mUserBaseLookInputValueMap.hashCode());
        Object $mUserBaseLookOutputValueMap = this.getUserBaseLookOutputValueMap();
        result = result * PRIME + ($mUserBaseLookOutputValueMap == null ? 43 : $mUserBaseLookOutputValueMap.hashCode());
        Object $mUserBaseLookOffsetValueMap = this.getUserBaseLookOffsetValueMap();
        result = result * PRIME + ($mUserBaseLookOffsetValueMap == null ? 43 : $mUserBaseLookOffsetValueMap.hashCode());
        Object $mHDRValue = this.getHdrValue();
        result = result * PRIME + ($mHDRValue == null ? 43 : $mHDRValue.hashCode());
        Object $mGammaTypeListNextMap = this.getGammaTypeListNextMap();
        result = result * PRIME + ($mGammaTypeListNextMap == null ? 43 : $mGammaTypeListNextMap.hashCode());
        Object $mMLUTCategoryListNextMap = this.getMlutCategoryListNextMap();
        result = result * PRIME + ($mMLUTCategoryListNextMap == null ? 43 : $mMLUTCategoryListNextMap.hashCode());
        Object $mBaseLookCategoryListNextMap = this.getBaseLookCategoryListNextMap();
        result = result * PRIME + ($mBaseLookCategoryListNextMap == null ? 43 : $mBaseLookCategoryListNextMap.hashCode());
        // After many wrapping multiplications the result can be any int, negative values included.
        return result;
    }

    /**
     * Builds a one-line dump that names each field declared here with its current value, read
     * through the getters. Nothing from BaseData, such as isEnabled, appears in it.
     */
    @Override
    public String toString() {
        // Enums print through their own toString, so a HyperGamma type shows as HG and a
        // USER_3D_LUT category as User 3D LUT. ShootingMode does not override toString, so it
        // prints its constant name, such as Cinema. Null fields print as null, and collections use
        // their own toString.
        return "GammaData(mGammaButtonEnabled=" + this.isGammaButtonEnabled()
                + ", mType=" + this.getType()
                + ", mShootingMode=" + this.getShootingMode()
                + ", mGammaTypeList=" + this.getGammaTypeList()
                + ", mStdValueList=" + this.getStdValueList()
                + ", mStdValue=" + this.getStdValue()
                + ", mEnableStd=" + this.isEnableStd()
                + ", mEnableGammaType=" + this.isEnableGammaType()
                + ", mHGValueList=" + this.getHgValueList()
                + ", mHGValue=" + this.getHgValue()
                + ", mEnableHG=" + this.isEnableHG()
                + ", mSlog3Value=" + this.getSlog3Value()
                + ", mEnableSlog3=" + this.isEnableSlog3()
                + ", mOriginalValue=" + this.getOriginalValue()
                + ", mEnableOriginal=" + this.isEnableOriginal()
                + ", mColorGamutValue=" + this.getColorGamutValue()
                + ", mEnableColorGamut=" + this.isEnableColorGamut()
                + ", mTargetDisplayValue=" + this.getTargetDisplayValue()
                + ", mEnableTargetDisplay=" + this.isEnableTargetDisplay()
                + ", mQFHDRecOutValue=" + this.getQfhdRecOutValue()
                + ", mEnableQFHDRecOut=" + this.isEnableQFHDRecOut()
                + ", mMLUTCategory=" + this.getMlutCategory()
                + ", mMLUTCategoryList=" + this.getMlutCategoryList()
                + ", mEnableMLUTCategory=" + this.isEnableMLUTCategory()
                + ", mMLUTPresetLUTValue=" + this.getPresetLUTValue()
                + ", mEnableMLUTPresetLUTValue=" + this.isEnableMLUTPresetLUTValue()
                + ", mMLUTPresetLUTValueList=" + this.getPresetLUTValueList()
                + ", mMLUTUser3DLUTValue=" + this.getUser3DLUTValue()
                + ", mEnableMLUTUser3DLUTValue=" + this.isEnableUser3DLUTValue()
                + ", mMLUTUser3DLUTValueMap=" + this.getUser3DLUTValueMap()
                + ", mIsSceneFile=" + this.isSceneFile()
                + ", mSceneFileNumber=" + this.getSceneFileNumber()
                + ", mSceneFileIndex=" + this.getSceneFileIndex()
                + ", mEnableSceneFileValue=" + this.isEnableSceneFileValue()
                + ", mSceneFileValueMap=" + this.getSceneFileValueMap()
                + ", mSceneFileEditedCurrent=" + this.isSceneFileEdited()
                + ", mIsBaseLook=" + this.isBaseLook()
                + ", mBaseLookCategory=" + this.getBaseLookCategory()
                + ", mEnableBaseLookCategory=" + this.isEnableBaseLookCategory()
                + ", mBaseLookCategoryList=" + this.getBaseLookCategoryList()
                + ", mPresetBaseLookNumber=" + this.getPresetBaseLookNumber()
                + ", mEnablePresetBaseLookValue=" + this.isEnablePresetBaseLookValue()
                + ", mPresetBaseLookValueMap=" + this.getPresetBaseLookValueMap()
                + ", mPresetBaseLookOutputValueMap=" + this.getPresetBaseLookOutputValueMap()
                + ", mUserBaseLookNumber=" + this.getUserBaseLookNumber()
                + ", mEnableUserBaseLookValue=" + this.isEnableUserBaseLookValue()
                + ", mUserBaseLookValueMap=" + this.getUserBaseLookValueMap()
                + ", mUserBaseLookInputValueMap=" + this.getUserBaseLookInputValueMap()
                + ", mUserBaseLookOutputValueMap=" + this.getUserBaseLookOutputValueMap()
                + ", mUserBaseLookOffsetValueMap=" + this.getUserBaseLookOffsetValueMap()
                + ", mHDRValue=" + this.getHdrValue()
                + ", mEnableHDR=" + this.isEnableHDR()
                + ", mGammaTypeListNextMap=" + this.getGammaTypeListNextMap()
                + ", mMLUTCategoryListNextMap=" + this.getMlutCategoryListNextMap()
                + ", mBaseLookCategoryListNextMap=" + this.getBaseLookCategoryListNextMap()
                + ", mFirstValueIndex=" + this.getFirstValueIndex()
                + ", mSecondValueIndex=" + this.getSecondValueIndex()
                + ")";
    }

    /**
     * Stores the index as given, with no range check against any list.
     */
    public void setFirstValueIndex(int firstValueIndex) {
        this.mFirstValueIndex = firstValueIndex;
    }

    /**
     * Flags are set independently of values; nothing here clears mHGValue or mHGValueList when HG
     * is disabled.
     */
    public void setEnableHG(boolean enableHG) {
        this.mEnableHG = enableHG;
    }

    /**
     * Returns the live list, the same object handed to setStdValueList.
     */
    public List<String> getStdValueList() {
        return this.mStdValueList;
    }

    /**
     * Accepts null, which equals and hashCode treat as a value of its own.
     */
    public void setType(GammaType gammaType) {
        this.mType = gammaType;
    }

    /**
     * Returns the chosen MLUT category, or null when unset. copy shares the same constant with the
     * duplicate.
     */
    public MlutCategory getMlutCategory() {
        return this.mMLUTCategory;
    }

    /**
     * Transferred by both copy and copyFrom.
     */
    public void setEnableMLUTCategory(boolean enableMLUTCategory) {
        this.mEnableMLUTCategory = enableMLUTCategory;
    }

    /**
     * Stored unchecked. copy takes it over before any collection, and it does not depend on any
     * other field.
     */
    public void setSecondValueIndex(int secondValueIndex) {
        this.mSecondValueIndex = secondValueIndex;
    }

    /**
     * Reads mSceneFileEditedCurrent; the getter and setter drop the Current suffix.
     */
    public boolean isSceneFileEdited() {
        return this.mSceneFileEditedCurrent;
    }

    public String getOriginalValue() {
        return this.mOriginalValue;
    }

    /**
     * Int defaulting to 0; equals and hashCode use the raw value.
     */
    public int getPresetBaseLookNumber() {
        return this.mPresetBaseLookNumber;
    }

    public boolean isEnablePresetBaseLookValue() {
        return this.mEnablePresetBaseLookValue;
    }

    /**
     * Returns the live map. copy gives the duplicate a HashMap built from it, so the duplicate's
     * iteration order can differ from this one's.
     */
    public Map<String, Boolean> getGammaTypeListNextMap() {
        return this.mGammaTypeListNextMap;
    }

    /**
     * Reads mHGValue, whose getter name spells the prefix Hg.
     */
    public String getHgValue() {
        return this.mHGValue;
    }

    public boolean isEnableGammaType() {
        return this.mEnableGammaType;
    }

    public boolean isEnableOriginal() {
        return this.mEnableOriginal;
    }

    public boolean isEnableTargetDisplay() {
        return this.mEnableTargetDisplay;
    }

    public void setShootingMode(ShootingMode shootingMode) {
        this.mShootingMode = shootingMode;
    }

    /**
     * Reads mMLUTPresetLUTValue; the accessor drops the MLUT prefix.
     */
    public String getPresetLUTValue() {
        return this.mMLUTPresetLUTValue;
    }

    /**
     * Stores the category with no check that it appears in mMLUTCategoryList.
     */
    public void setMlutCategory(MlutCategory mlutCategory) {
        this.mMLUTCategory = mlutCategory;
    }

    public boolean isEnableColorGamut() {
        return this.mEnableColorGamut;
    }

    /**
     * Returns the live map; writes through it change this instance's equals and hashCode results.
     */
    public Map<String, String> getUserBaseLookOutputValueMap() {
        return this.mUserBaseLookOutputValueMap;
    }

    public int getUserBaseLookNumber() {
        return this.mUserBaseLookNumber;
    }

    public boolean isEnableMLUTPresetLUTValue() {
        return this.mEnableMLUTPresetLUTValue;
    }

    /**
     * Accepts any GammaData, subclasses included. equals calls this on the other object, so a
     * subclass can refuse the comparison and keep equals symmetric.
     */
    @Override
    protected boolean canEqual(Object other) {
        return other instanceof GammaData;
    }

    /**
     * Reads mMLUTPresetLUTValueList and returns the live list.
     */
    public List<String> getPresetLUTValueList() {
        return this.mMLUTPresetLUTValueList;
    }

    /**
     * Reads mMLUTUser3DLUTValue, an int that defaults to 0 and is separate from the string map
     * returned by getUser3DLUTValueMap.
     */
    public int getUser3DLUTValue() {
        return this.mMLUTUser3DLUTValue;
    }

    /**
     * Writes mIsBaseLook; the setter drops the Is prefix.
     */
    public void setBaseLook(boolean baseLook) {
        this.mIsBaseLook = baseLook;
    }

    /**
     * Reads mMLUTUser3DLUTValueMap and returns the live map.
     */
    public Map<String, String> getUser3DLUTValueMap() {
        return this.mMLUTUser3DLUTValueMap;
    }

    public void setEnableColorGamut(boolean enableColorGamut) {
        this.mEnableColorGamut = enableColorGamut;
    }

    public Map<String, String> getPresetBaseLookOutputValueMap() {
        return this.mPresetBaseLookOutputValueMap;
    }

    public Map<String, String> getPresetBaseLookValueMap() {
        return this.mPresetBaseLookValueMap;
    }

    public boolean isEnableHG() {
        return this.mEnableHG;
    }

    public boolean isEnableQFHDRecOut() {
        return this.mEnableQFHDRecOut;
    }

    public void setEnableMLUTPresetLUTValue(boolean enableMLUTPresetLUTValue) {
        this.mEnableMLUTPresetLUTValue = enableMLUTPresetLUTValue;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it. Later changes the caller
     * makes to that list show up here and in equals.
     */
    public void setStdValueList(List<String> stdValueList) {
        this.mStdValueList = stdValueList;
    }

    /**
     * Stores the caller's map itself. copy later rebuilds it as a LinkedHashMap in the duplicate.
     */
    public void setUserBaseLookOffsetValueMap(Map<String, String> map) {
        this.mUserBaseLookOffsetValueMap = map;
    }

    public void setBaseLookCategory(BaseLookCategory baseLookCategory) {
        this.mBaseLookCategory = baseLookCategory;
    }

    /**
     * Reads mQFHDRecOutValue; the accessor name lowercases the acronym.
     */
    public String getQfhdRecOutValue() {
        return this.mQFHDRecOutValue;
    }

    public int getSceneFileIndex() {
        return this.mSceneFileIndex;
    }

    /**
     * Writes mMLUTUser3DLUTValue; the value goes into hashCode unchanged.
     */
    public void setUser3DLUTValue(int user3DLUTValue) {
        this.mMLUTUser3DLUTValue = user3DLUTValue;
    }

    public void setUserBaseLookValueMap(Map<String, String> map) {
        this.mUserBaseLookValueMap = map;
    }

    public void setEnableUserBaseLookValue(boolean enableUserBaseLookValue) {
        this.mEnableUserBaseLookValue = enableUserBaseLookValue;
    }

    /**
     * Accepts null or any string, with no check against mStdValueList.
     */
    public void setStdValue(String stdValue) {
        this.mStdValue = stdValue;
    }

    public void setEnableTargetDisplay(boolean enableTargetDisplay) {
        this.mEnableTargetDisplay = enableTargetDisplay;
    }

    public void setEnablePresetBaseLookValue(boolean enablePresetBaseLookValue) {
        this.mEnablePresetBaseLookValue = enablePresetBaseLookValue;
    }

    public void setEnableSceneFileValue(boolean enableSceneFileValue) {
        this.mEnableSceneFileValue = enableSceneFileValue;
    }

    public boolean isEnableSceneFileValue() {
        return this.mEnableSceneFileValue;
    }

    /**
     * Writes mHGValue, with no check that the value appears in the HG value list.
     */
    public void setHgValue(String hgValue) {
        this.mHGValue = hgValue;
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void setHgValueList(List<String> hgValueList) {
        this.mHGValueList = hgValueList;
    }

    public void setUserBaseLookNumber(int userBaseLookNumber) {
        this.mUserBaseLookNumber = userBaseLookNumber;
    }

    /**
     * Writes mMLUTPresetLUTValue.
     */
    public void setPresetLUTValue(String presetLUTValue) {
        this.mMLUTPresetLUTValue = presetLUTValue;
    }

    public boolean isEnableHDR() {
        return this.mEnableHDR;
    }

    public void setUserBaseLookOutputValueMap(Map<String, String> map) {
        this.mUserBaseLookOutputValueMap = map;
    }

    /**
     * Writes the one field with an explicit false initializer. Both copy and copyFrom carry it
     * over.
     */
    public void setGammaButtonEnabled(boolean gammaButtonEnabled) {
        this.mGammaButtonEnabled = gammaButtonEnabled;
    }

    public void setEnableHDR(boolean enableHDR) {
        this.mEnableHDR = enableHDR;
    }

    /**
     * Int defaulting to 0, compared and hashed like mFirstValueIndex.
     */
    public int getSecondValueIndex() {
        return this.mSecondValueIndex;
    }

    public void setEnableSlog3(boolean enableSlog3) {
        this.mEnableSlog3 = enableSlog3;
    }

    /**
     * Stores the caller's map itself. copy later rebuilds it as a HashMap.
     */
    public void setMlutCategoryListNextMap(Map<String, Boolean> map) {
        this.mMLUTCategoryListNextMap = map;
    }

    public void setColorGamutValue(String colorGamutValue) {
        this.mColorGamutValue = colorGamutValue;
    }

    public Map<String, Boolean> getMlutCategoryListNextMap() {
        return this.mMLUTCategoryListNextMap;
    }

    /**
     * Keeps the caller's list object. Enum elements mean a shallow copy in copy is enough to make
     * the duplicate independent.
     */
    public void setBaseLookCategoryList(List<BaseLookCategory> baseLookCategoryList) {
        this.mBaseLookCategoryList = baseLookCategoryList;
    }

    public void setPresetBaseLookValueMap(Map<String, String> map) {
        this.mPresetBaseLookValueMap = map;
    }

    public void setPresetLUTValueList(List<String> presetLUTValueList) {
        this.mMLUTPresetLUTValueList = presetLUTValueList;
    }

    /**
     * Writes mEnableMLUTUser3DLUTValue, the flag behind isEnableUser3DLUTValue.
     */
    public void setEnableUser3DLUTValue(boolean enableUser3DLUTValue) {
        this.mEnableMLUTUser3DLUTValue = enableUser3DLUTValue;
    }

    public void setEnableStd(boolean enableStd) {
        this.mEnableStd = enableStd;
    }

    /**
     * Stores the caller's map itself and accepts any Map implementation. copy rebuilds it as a
     * HashMap.
     */
    public void setGammaTypeListNextMap(Map<String, Boolean> map) {
        this.mGammaTypeListNextMap = map;
    }

    /**
     * Writes mMLUTUser3DLUTValueMap.
     */
    public void setUser3DLUTValueMap(Map<String, String> map) {
        this.mMLUTUser3DLUTValueMap = map;
    }

    public void setQfhdRecOutValue(String qfhdRecOutValue) {
        this.mQFHDRecOutValue = qfhdRecOutValue;
    }

    /**
     * Reads the field that starts false. equals checks it first among the flags.
     */
    public boolean isGammaButtonEnabled() {
        return this.mGammaButtonEnabled;
    }

    /**
     * Keeps the caller's list object rather than a copy.
     */
    public void setGammaTypeList(List<GammaType> gammaTypeList) {
        this.mGammaTypeList = gammaTypeList;
    }

    public void setEnableBaseLookCategory(boolean enableBaseLookCategory) {
        this.mEnableBaseLookCategory = enableBaseLookCategory;
    }

    public int getSceneFileNumber() {
        return this.mSceneFileNumber;
    }

    /**
     * Returns the shooting mode or null. The constant's getLabel gives its display text.
     */
    public ShootingMode getShootingMode() {
        return this.mShootingMode;
    }

    public void setPresetBaseLookNumber(int presetBaseLookNumber) {
        this.mPresetBaseLookNumber = presetBaseLookNumber;
    }

    public void setEnableOriginal(boolean enableOriginal) {
        this.mEnableOriginal = enableOriginal;
    }

    public boolean isBaseLook() {
        return this.mIsBaseLook;
    }

    public void setOriginalValue(String originalValue) {
        this.mOriginalValue = originalValue;
    }

    public boolean isEnableUserBaseLookValue() {
        return this.mEnableUserBaseLookValue;
    }

    public void setTargetDisplayValue(String targetDisplayValue) {
        this.mTargetDisplayValue = targetDisplayValue;
    }

    public boolean isEnableSlog3() {
        return this.mEnableSlog3;
    }

    public Map<String, String> getUserBaseLookOffsetValueMap() {
        return this.mUserBaseLookOffsetValueMap;
    }

    /**
     * Returns the gamma type or null. toString on the result uses the short form, such as HG.
     */
    public GammaType getType() {
        return this.mType;
    }

    /**
     * Reads mEnableMLUTUser3DLUTValue despite the shorter name.
     */
    public boolean isEnableUser3DLUTValue() {
        return this.mEnableMLUTUser3DLUTValue;
    }

    public void setMlutCategoryList(List<MlutCategory> mlutCategoryList) {
        this.mMLUTCategoryList = mlutCategoryList;
    }

    public List<GammaType> getGammaTypeList() {
        return this.mGammaTypeList;
    }

    /**
     * Returns the live map. copy rebuilds it as a LinkedHashMap, which keeps its entry order.
     */
    public Map<String, String> getSceneFileValueMap() {
        return this.mSceneFileValueMap;
    }

    public void setSceneFileValueMap(Map<String, String> map) {
        this.mSceneFileValueMap = map;
    }

    public void setSlog3Value(String slog3Value) {
        this.mSlog3Value = slog3Value;
    }

    public boolean isEnableStd() {
        return this.mEnableStd;
    }

    public String getSlog3Value() {
        return this.mSlog3Value;
    }

    public Map<String, String> getUserBaseLookValueMap() {
        return this.mUserBaseLookValueMap;
    }

    public boolean isEnableMLUTCategory() {
        return this.mEnableMLUTCategory;
    }

    public Map<String, String> getUserBaseLookInputValueMap() {
        return this.mUserBaseLookInputValueMap;
    }

    public void setUserBaseLookInputValueMap(Map<String, String> map) {
        this.mUserBaseLookInputValueMap = map;
    }

    public void setEnableQFHDRecOut(boolean enableQFHDRecOut) {
        this.mEnableQFHDRecOut = enableQFHDRecOut;
    }

    public List<MlutCategory> getMlutCategoryList() {
        return this.mMLUTCategoryList;
    }

    public void setEnableGammaType(boolean enableGammaType) {
        this.mEnableGammaType = enableGammaType;
    }

    public String getTargetDisplayValue() {
        return this.mTargetDisplayValue;
    }

    public void setSceneFileIndex(int sceneFileIndex) {
        this.mSceneFileIndex = sceneFileIndex;
    }

    public String getStdValue() {
        return this.mStdValue;
    }

    /**
     * Reads mIsSceneFile.
     */
    public boolean isSceneFile() {
        return this.mIsSceneFile;
    }

    public void setPresetBaseLookOutputValueMap(Map<String, String> map) {
        this.mPresetBaseLookOutputValueMap = map;
    }

    public void setBaseLookCategoryListNextMap(Map<String, Boolean> map) {
        this.mBaseLookCategoryListNextMap = map;
    }

    public void setSceneFileNumber(int sceneFileNumber) {
        this.mSceneFileNumber = sceneFileNumber;
    }

    /**
     * Writes mIsSceneFile only; mSceneFileNumber and mSceneFileIndex are not touched by this
     * setter.
     */
    public void setSceneFile(boolean sceneFile) {
        this.mIsSceneFile = sceneFile;
    }

    /**
     * Writes mSceneFileEditedCurrent.
     */
    public void setSceneFileEdited(boolean sceneFileEdited) {
        this.mSceneFileEditedCurrent = sceneFileEdited;
    }

    /**
     * Two base look categories. toString returns the title-case text Preset or User instead of the
     * constant name, and that text is what GammaData.toString prints.
     */
    public enum BaseLookCategory {
        PRESET,
        USER;

        @Override
        public String toString() {
            String label;
            switch (this) {
                case PRESET:
                    label = "Preset";
                    break;
                case USER:
                    label = "User";
                    break;
                // No constant reaches this branch while the enum has only PRESET and USER. A
                // constant added without a case would print its plain name.
                default:
                    label = super.toString();
                    break;
            }

            return label;
        }
    }

    /**
     * MLUT categories. toString maps USER_3D_LUT to the spaced text User 3D LUT and leaves LUT as
     * LUT.
     */
    public enum MlutCategory {
        LUT,
        USER_3D_LUT;

        @Override
        public String toString() {
            String label;
            switch (this) {
                case LUT:
                    label = "LUT";
                    break;
                case USER_3D_LUT:
                    label = "User 3D LUT";
                    break;
                // Unreachable with the two declared constants; a new constant would print its
                // name.
                default:
                    label = super.toString();
                    break;
            }

            return label;
        }
    }

    /**
     * Shooting modes whose display text comes from getLabel of LabelProvider. Only SDR, HDR and
     * Cinema get a non-empty label.
     */
    public enum ShootingMode implements LabelProvider {
        SDR,
        HDR,
        Cinema,
        Custom,
        Off,
        FlexibleISO,
        CineEIQuick;

        /**
         * Never reads the Context argument, since the labels are fixed strings. Any context, null
         * included, gives the same result.
         */
        @Override
        public String getLabel(Context context) {
            String string;
            switch (this) {
                case SDR:
                    string = "SDR";
                    break;
                case HDR:
                    string = "HDR";
                    break;
                // Cinema is the one constant with a non-empty label that differs from its name,
                // being upper-cased to CINEMA.
                case Cinema:
                    string = "CINEMA";
                    break;
                // These four modes, and any constant added later without its own case, get an
                // empty label.
                case Custom:
                case Off:
                case FlexibleISO:
                case CineEIQuick:
                default:
                    string = "";
                    break;
            }

            return string;
        }
    }

    /**
     * Gamma types with two text forms: getLabel spells HyperGamma out, while toString shortens it
     * to HG. The other three constants read the same either way.
     */
    public enum GammaType {
        STD,
        HyperGamma,
        SLog3,
        Original;

        /**
         * Long form of the name; for example, SLog3 yields S-Log3 and HyperGamma yields
         * HyperGamma.
         */
        public String getLabel() {
            String string;
            switch (this) {
                case STD:
                    string = "STD";
                    break;
                // HyperGamma is the only constant whose label differs from its toString text.
                case HyperGamma:
                    string = "HyperGamma";
                    break;
                case SLog3:
                    string = "S-Log3";
                    break;
                case Original:
                    string = "Original";
                    break;
                // Returns an empty string for a future constant without a case, whereas toString
                // falls back to the name.
                default:
                    string = "";
                    break;
            }

            return string;
        }

        /**
         * Short form, used by string concatenation and by GammaData.toString; HyperGamma becomes
         * HG.
         */
        @Override
        public String toString() {
            String label;
            switch (this) {
                case STD:
                    label = "STD";
                    break;
                case HyperGamma:
                    label = "HG";
                    break;
                case SLog3:
                    label = "S-Log3";
                    break;
                case Original:
                    label = "Original";
                    break;
                default:
                    label = super.toString();
                    break;
            }

            return label;
        }
    }

    /**
     * Builds a new instance and copies the flags, indices, enums, strings, lists and maps one by
     * one. Each list and map becomes a fresh ArrayList, HashMap or LinkedHashMap, so later changes
     * to either instance's collections do not reach the other. Elements are strings, booleans or
     * enum constants, none of which can be changed, so sharing them is enough. A null string or
     * collection here becomes an empty one in the copy; for example, a null std value becomes "",
     * and equals then reports the two instances as different.
     */
    public GammaData copy() {
        GammaData gammaData = new GammaData();
        // Empty-string fallback used for the QFHD rec out value below; the other string fields
        // inline the same "" literal.
        String emptyValue = "";
        // Carries over the BaseData enabled state through the inherited accessors, since the
        // fields declared here do not include it.
        gammaData.setEnabled(isEnabled());
        // Each setter defined in this class is a single assignment, so the order of these flag
        // copies carries no meaning.
        gammaData.setEnableGammaType(isEnableGammaType());
        gammaData.setEnableHDR(isEnableHDR());
        gammaData.setEnableSlog3(isEnableSlog3());
        gammaData.setEnableOriginal(isEnableOriginal());
        gammaData.setEnableHG(isEnableHG());
        gammaData.setEnableMLUTCategory(isEnableMLUTCategory());
        gammaData.setEnableMLUTPresetLUTValue(isEnableMLUTPresetLUTValue());
        gammaData.setEnableUser3DLUTValue(isEnableUser3DLUTValue());
        gammaData.setEnableStd(isEnableStd());
        gammaData.setEnableColorGamut(isEnableColorGamut());
        gammaData.setEnableTargetDisplay(isEnableTargetDisplay());
        gammaData.setEnableQFHDRecOut(isEnableQFHDRecOut());
        gammaData.setEnableSceneFileValue(isEnableSceneFileValue());
        gammaData.setEnableBaseLookCategory(isEnableBaseLookCategory());
        gammaData.setEnablePresetBaseLookValue(isEnablePresetBaseLookValue());
        gammaData.setEnableUserBaseLookValue(isEnableUserBaseLookValue());
        gammaData.setSecondValueIndex(getSecondValueIndex());
        // A null list is replaced by an empty one before copying. new ArrayList(null) would throw
        // NullPointerException, so this guard lets copy run on a fresh instance.
        List<String> presetLutValueList = getPresetLUTValueList() == null ? new ArrayList<String>() : getPresetLUTValueList();
        gammaData.setPresetLUTValueList(new ArrayList<>(presetLutValueList));
        String presetLutValue = getPresetLUTValue() == null ? "" : getPresetLUTValue();
        // new String makes a separate String object with the same characters; the null check
        // before it turns a missing value into "".
        gammaData.setPresetLUTValue(new String(presetLutValue));
        Map<String, String> valueMap = getUser3DLUTValueMap() == null ? new LinkedHashMap<String, String>() : getUser3DLUTValueMap();
        // Copied into a LinkedHashMap, which keeps the source's iteration order.
        gammaData.setUser3DLUTValueMap(new LinkedHashMap<>(valueMap));
        // Primitive int, copied by value.
        gammaData.setUser3DLUTValue(getUser3DLUTValue());
        // The MLUT next map is rebuilt as a HashMap, so the copy keeps its entries but not
        // necessarily their order.
        Map<String, Boolean> nextMap = getMlutCategoryListNextMap() == null ? new HashMap<String, Boolean>() : getMlutCategoryListNextMap();
        gammaData.setMlutCategoryListNextMap(new HashMap<>(nextMap));
        // Enum constants are shared as they are, since each has only one instance.
        gammaData.setMlutCategory(getMlutCategory());
        List<MlutCategory> mlutCategoryList = getMlutCategoryList() == null ? new ArrayList<MlutCategory>() : getMlutCategoryList();
        gammaData.setMlutCategoryList(new ArrayList<>(mlutCategoryList));
        List<GammaType> gammaTypeList = getGammaTypeList() == null ? new ArrayList<GammaType>() : getGammaTypeList();
        // Gamma type list holds enum constants, so a shallow ArrayList copy already makes it
        // independent.
        gammaData.setGammaTypeList(new ArrayList<>(gammaTypeList));

        // Reuses the nextMap variable. The empty ArrayMap fallback only feeds the HashMap built on
        // the next line, so the copy always holds a HashMap.
        nextMap = getGammaTypeListNextMap() == null ? new ArrayMap<String, Boolean>() : getGammaTypeListNextMap();
        gammaData.setGammaTypeListNextMap(new HashMap<>(nextMap));
        // The gamma type, gamma button flag, first index and shooting mode are copied here rather
        // than with the other flags. The position has no effect because these setters only assign.
        gammaData.setType(getType());
        gammaData.setGammaButtonEnabled(isGammaButtonEnabled());
        gammaData.setFirstValueIndex(getFirstValueIndex());
        gammaData.setShootingMode(getShootingMode());
        // Reuses stringList for both the STD and the HG value lists, and each gets its own new
        // ArrayList.
        List<String> stringList = getStdValueList() == null ? new ArrayList<String>() : getStdValueList();
        gammaData.setStdValueList(new ArrayList<>(stringList));

        String strCopy;

        // For the string fields below, null becomes "" and a non-null value is copied into a new
        // String with the same characters.
        strCopy = new String(getStdValue() == null ? "" : getStdValue());
        gammaData.setStdValue(strCopy);

        stringList = getHgValueList() == null ? new ArrayList<String>() : getHgValueList();
        gammaData.setHgValueList(new ArrayList<>(stringList));

        // The HG value goes through the same null-to-empty rule as the STD value above.
        strCopy = new String(getHgValue() == null ? "" : getHgValue());
        gammaData.setHgValue(strCopy);

        strCopy = new String(getColorGamutValue() == null ? "" : getColorGamutValue());
        gammaData.setColorGamutValue(strCopy);

        strCopy = new String(getSlog3Value() == null ? "" : getSlog3Value());
        gammaData.setSlog3Value(strCopy);

        strCopy = new String(getOriginalValue() == null ? "" : getOriginalValue());
        gammaData.setOriginalValue(strCopy);

        strCopy = new String(getTargetDisplayValue() == null ? "" : getTargetDisplayValue());
        gammaData.setTargetDisplayValue(strCopy);

        // Same rule, written with the condition reversed and using emptyValue instead of a
        // literal.
        strCopy = new String(getQfhdRecOutValue() != null ? getQfhdRecOutValue() : emptyValue);
        gammaData.setQfhdRecOutValue(strCopy);

        // Scene file state follows: flag, value map, number, index and edited flag, with the map
        // rebuilt as a LinkedHashMap.
        gammaData.setSceneFile(isSceneFile());

        valueMap = getSceneFileValueMap() == null ? new LinkedHashMap<String, String>() : getSceneFileValueMap();
        gammaData.setSceneFileValueMap(new LinkedHashMap<>(valueMap));

        // Number and index are ints, copied as they are.
        gammaData.setSceneFileNumber(getSceneFileNumber());
        gammaData.setSceneFileIndex(getSceneFileIndex());
        gammaData.setSceneFileEdited(isSceneFileEdited());
        gammaData.setBaseLook(isBaseLook());

        // Unlike the other two next maps, the base look one is rebuilt as a LinkedHashMap, so the
        // copy keeps its entry order.
        nextMap = getBaseLookCategoryListNextMap() == null ? new LinkedHashMap<String, Boolean>() : getBaseLookCategoryListNextMap();
        gammaData.setBaseLookCategoryListNextMap(new LinkedHashMap<>(nextMap));

        // Shares the same enum constant, or null, with the duplicate.
        gammaData.setBaseLookCategory(getBaseLookCategory());

        List<BaseLookCategory> baseLookCategoryList = getBaseLookCategoryList() == null ? new ArrayList<BaseLookCategory>() : getBaseLookCategoryList();
        gammaData.setBaseLookCategoryList(new ArrayList<>(baseLookCategoryList));

        // Each base look map, preset and user alike, goes through the same null-to-empty guard and
        // LinkedHashMap rebuild.
        valueMap = getPresetBaseLookValueMap() == null ? new LinkedHashMap<String, String>() : getPresetBaseLookValueMap();
        gammaData.setPresetBaseLookValueMap(new LinkedHashMap<>(valueMap));

        // Base look numbers are ints and copy by value.
        gammaData.setPresetBaseLookNumber(getPresetBaseLookNumber());

        valueMap = getPresetBaseLookOutputValueMap() == null ? new LinkedHashMap<String, String>() : getPresetBaseLookOutputValueMap();
        gammaData.setPresetBaseLookOutputValueMap(new LinkedHashMap<>(valueMap));

        valueMap = getUserBaseLookValueMap() == null ? new LinkedHashMap<String, String>() : getUserBaseLookValueMap();
        gammaData.setUserBaseLookValueMap(new LinkedHashMap<>(valueMap));

        gammaData.setUserBaseLookNumber(getUserBaseLookNumber());

        valueMap = getUserBaseLookInputValueMap() == null ? new LinkedHashMap<String, String>() : getUserBaseLookInputValueMap();
        gammaData.setUserBaseLookInputValueMap(new LinkedHashMap<>(valueMap));

        valueMap = getUserBaseLookOutputValueMap() == null ? new LinkedHashMap<String, String>() : getUserBaseLookOutputValueMap();
        gammaData.setUserBaseLookOutputValueMap(new LinkedHashMap<>(valueMap));

        valueMap = getUserBaseLookOffsetValueMap() == null ? new LinkedHashMap<String, String>() : getUserBaseLookOffsetValueMap();
        gammaData.setUserBaseLookOffsetValueMap(new LinkedHashMap<>(valueMap));

        // The returned instance holds no list or map shared with this one.
        return gammaData;
    }

    /**
     * Overwrites this instance's enable flags, the gamma button flag and the inherited enabled
     * state with those of other. Values, lists, maps, enums, numbers and indices keep their
     * current contents. A null other throws NullPointerException at the first call.
     */
    public void copyFrom(GammaData other) {
        // Goes through the inherited accessors, so whatever BaseData keeps for its enabled state
        // is taken from other.
        setEnabled(other.isEnabled());
        setEnableGammaType(other.isEnableGammaType());
        setEnableHDR(other.isEnableHDR());
        setEnableSlog3(other.isEnableSlog3());
        // Besides the enable flags and the inherited enabled state, only the gamma button flag is
        // transferred.
        setGammaButtonEnabled(other.isGammaButtonEnabled());
        setEnableOriginal(other.isEnableOriginal());
        setEnableHG(other.isEnableHG());
        setEnableMLUTCategory(other.isEnableMLUTCategory());
        setEnableMLUTPresetLUTValue(other.isEnableMLUTPresetLUTValue());
        setEnableUser3DLUTValue(other.isEnableUser3DLUTValue());
        setEnableStd(other.isEnableStd());
        setEnableColorGamut(other.isEnableColorGamut());
        setEnableTargetDisplay(other.isEnableTargetDisplay());
        setEnableQFHDRecOut(other.isEnableQFHDRecOut());
        setEnableSceneFileValue(other.isEnableSceneFileValue());
        setEnableBaseLookCategory(other.isEnableBaseLookCategory());
        setEnablePresetBaseLookValue(other.isEnablePresetBaseLookValue());
        setEnableUserBaseLookValue(other.isEnableUserBaseLookValue());
    }
}
