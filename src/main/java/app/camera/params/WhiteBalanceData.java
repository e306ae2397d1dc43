/*
 * Holds a white-balance setting on top of BaseData. It stores the selected mode, the list of modes
 * on offer, colour temperature and tint as strings, and flags for whether temperature and tint can
 * be adjusted, whether AWB is enabled and whether auto is on. Setters and getters read and write
 * fields directly, with no checks. equals, hashCode and toString cover all of these fields, and
 * equals and hashCode also take in the BaseData state through super. copy builds a separate
 * instance with its own mode list, and the nested mode enum gives localized labels.
 */
package app.camera.params;

import android.content.Context;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteBalanceData
  extends BaseData
{
  /**
   * Kept as text, not a number, and compared with String.equals, so "5000" and "5000.0" count as
   * different values.
   */
  String colorTemperatureValue;
  boolean enableColorTemperature;
  boolean enableTint;
  WhiteBalanceMode mode;
  /**
   * copy gives the new instance its own ArrayList of the same constants, so adding or removing
   * modes on one instance leaves the other unchanged.
   */
  List<WhiteBalanceMode> modeList;
  boolean awbEnable;
  boolean auto;
  String tintValue;

  public void setColorTemperatureValue(String temperatureValue)
  {
    this.colorTemperatureValue = temperatureValue;
  }

  public void setAuto(boolean paramBoolean)
  {
    this.auto = paramBoolean;
  }

  public void setAwbEnable(boolean paramBoolean)
  {
    this.awbEnable = paramBoolean;
  }

  public void setEnableColorTemperature(boolean colorTemperature)
  {
    this.enableColorTemperature = colorTemperature;
  }

  public void setEnableTint(boolean tint)
  {
    this.enableTint = tint;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (!(other instanceof WhiteBalanceData))
      return false;
    WhiteBalanceData other1 = (WhiteBalanceData)other;
    // Asking the other object's canEqual, not only using instanceof, lets a subclass that
    // overrides canEqual refuse to equal a plain WhiteBalanceData, which keeps equals symmetric.
    if (!other1.canEqual(this))
      return false;
    // Base-class state is compared through super.equals before any field declared here.
    if (!super.equals(other))
      return false;
    if (isEnableColorTemperature() != other1.isEnableColorTemperature())
      return false;
    if (isEnableTint() != other1.isEnableTint())
      return false;
    if (isAwbEnable() != other1.isAwbEnable())
      return false;
    if (isAuto() != other1.isAuto())
      return false;
    WhiteBalanceMode this$mode = getMode();
    WhiteBalanceMode other$mode = other1.getMode();
    // The comparison handles null: two nulls are equal, and a null against a value is not.
    if (this$mode == null ? other$mode != null : !this$mode.equals(other$mode))
      return false;
    List this$modeList = getModeList();
    List other$modeList = other1.getModeList();
    if (this$modeList == null ? other$modeList != null : !this$modeList.equals(other$modeList))
      return false;
    String this$currentColorTemperatureValue = getColorTemperatureValue();
    String other$currentColorTemperatureValue = other1.getColorTemperatureValue();
    if (this$currentColorTemperatureValue == null ? other$currentColorTemperatureValue != null : !this$currentColorTemperatureValue.equals(other$currentColorTemperatureValue))
      return false;
    String this$currentTintValue = getTintValue();
    String other$currentTintValue = other1.getTintValue();
    if (this$currentTintValue == null ? other$currentTintValue != null : !this$currentTintValue.equals(other$currentTintValue))
      return false;
    return true;
  }

  public List<WhiteBalanceMode> getModeList() {
    return this.modeList;
  }

  public boolean isAuto() {
    return this.auto;
  }

  public boolean isAwbEnable() {
    return this.awbEnable;
  }

  @Override
  public int hashCode() {
    // Mixes in exactly the fields that equals compares, so equal instances get equal hashes. Each
    // step multiplies by 59 and adds the field's part: 79 for true, 97 for false, 43 for null. For
    // example, a base hash of 1 with enableColorTemperature true gives 1*59+79 = 138 before the
    // next field.
    int result = super.hashCode();
    result = result * 59 + (isEnableColorTemperature() ? 79 : 97);
    result = result * 59 + (isEnableTint() ? 79 : 97);
    result = result * 59 + (isAwbEnable() ? 79 : 97);
    result = result * 59 + (isAuto() ? 79 : 97);
    Object $mode = getMode();
    result = result * 59 + ($mode == null ? 43 : $mode.hashCode());
    Object $modeList = getModeList();
    result = result * 59 + ($modeList == null ? 43 : $modeList.hashCode());
    Object $currentColorTemperatureValue = getColorTemperatureValue();
    result = result * 59 + ($currentColorTemperatureValue == null ? 43 : $currentColorTemperatureValue.hashCode());
    Object $currentTintValue = getTintValue();
    result = result * 59 + ($currentTintValue == null ? 43 : $currentTintValue.hashCode());
    return result;
  }

  public boolean isEnableColorTemperature() {
    return this.enableColorTemperature;
  }

  public boolean isEnableTint() {
    return this.enableTint;
  }

  @Override
  public String toString() {
    // Prints only this class's fields and leaves out the BaseData state.
    return "WhiteBalanceData(mMode=" + getMode() + ", mModeList=" + getModeList() + ", mEnableColorTemperature=" + isEnableColorTemperature() + ", mCurrentColorTemperatureValue=" + getColorTemperatureValue() + ", mEnableTint=" + isEnableTint() + ", mCurrentTintValue=" + getTintValue() + ", mIsAwbEnable=" + isAwbEnable() + ", mIsAuto=" + isAuto() + ")";
  }

  public void setMode(WhiteBalanceMode wbMode)
  {
    this.mode = wbMode;
  }

  public void setTintValue(String tintValue) {
    this.tintValue = tintValue;
  }

  public String getColorTemperatureValue() {
    return this.colorTemperatureValue;
  }

  public String getTintValue() {
    return this.tintValue;
  }

  public WhiteBalanceMode getMode() {
    return this.mode;
  }

  public void setModeList(List<WhiteBalanceMode> modeList)
  {
    this.modeList = modeList;
  }

  /**
   * modeList, colorTemperatureValue and tintValue must all be non-null here, because new ArrayList
   * and new String throw NullPointerException on a null argument.
   */
  public WhiteBalanceData copy()
  {
    WhiteBalanceData data = new WhiteBalanceData();
    data.setEnabled(isEnabled());
    data.setAwbEnable(isAwbEnable());
    data.setEnableColorTemperature(isEnableColorTemperature());
    data.setEnableTint(isEnableTint());
    // The mode is an enum constant, so both instances can share the same reference.
    data.setMode(getMode());
    data.setModeList(new ArrayList(getModeList()));
    data.setAuto(isAuto());
    data.setColorTemperatureValue(new String(getColorTemperatureValue()));
    data.setTintValue(new String(getTintValue()));
    return data;
  }

  @Override
  protected boolean canEqual(Object other)
  {
    return other instanceof WhiteBalanceData;
  }

  public static enum WhiteBalanceMode implements LabelProvider
  {
    Auto, Manual;

    private WhiteBalanceMode() {
    }

    @Override
    public String getLabel(Context context) {
      // Each constant maps to its own localized string resource. The empty string is returned only
      // for a constant that has no case.
      String label = "";
      switch (this) {
        case Auto:
          label = context.getString(R.string.auto);
          break;
        case Manual:
          label = context.getString(R.string.manual);
          break;
        default:
          break;
      }
      return label;
    }
  }
}
