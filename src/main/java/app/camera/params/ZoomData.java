/*
 * Holds a zoom setting on top of BaseData: the unit the values are expressed in, plus the current
 * zoom value and the clear-image zoom value, both kept as strings. Fields are set and read through
 * plain setters and getters with no checks. equals, hashCode and toString cover the three fields,
 * and equals and hashCode also take in the BaseData state through super.
 */
package app.camera.params;

public class ZoomData
  extends BaseData
{
  ZoomUnit unit;
  /**
   * Kept as a string and compared as exact text, so "2" and "2.0" are not equal.
   */
  String currentZoomValue;
  String clearImageZoomValue;

  public void setClearImageZoomValue(String clearImageZoomValue)
  {
    this.clearImageZoomValue = clearImageZoomValue;
  }

  public void setCurrentZoomValue(String currentZoomValue) {
    this.currentZoomValue = currentZoomValue;
  }

  public String getCurrentZoomValue() {
    return this.currentZoomValue;
  }

  public ZoomUnit getUnit() {
    return this.unit;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (!(other instanceof ZoomData))
      return false;
    ZoomData other1 = (ZoomData)other;
    // Checks the other object's canEqual, so a subclass that overrides canEqual cannot end up
    // equal to a plain ZoomData in one direction only.
    if (!other1.canEqual(this))
      return false;
    // Fields inherited from BaseData are compared by super.equals before unit and the two values.
    if (!super.equals(other))
      return false;
    ZoomUnit this$unit = getUnit();
    ZoomUnit other$unit = other1.getUnit();
    if (this$unit == null ? other$unit != null : !this$unit.equals(other$unit))
      return false;
    Object this$currentZoomValue = getCurrentZoomValue();
    Object other$currentZoomValue = other1.getCurrentZoomValue();
    if (this$currentZoomValue == null ? other$currentZoomValue != null : !this$currentZoomValue.equals(other$currentZoomValue))
      return false;
    Object this$clearImageZoomValue = getClearImageZoomValue();
    Object other$clearImageZoomValue = other1.getClearImageZoomValue();
    if (this$clearImageZoomValue == null ? other$clearImageZoomValue != null : !this$clearImageZoomValue.equals(other$clearImageZoomValue))
      return false;
    return true;
  }

  @Override
  public int hashCode()
  {
    // Uses the same fields as equals, with 59 as the multiplier and 43 for null. For example, a
    // base hash of 0 and a null unit give 0*59+43 = 43 after the first step.
    int result = super.hashCode();
    Object $unit = getUnit();
    result = result * 59 + ($unit == null ? 43 : $unit.hashCode());
    Object $currentZoomValue = getCurrentZoomValue();
    result = result * 59 + ($currentZoomValue == null ? 43 : $currentZoomValue.hashCode());
    Object $clearImageZoomValue = getClearImageZoomValue();
    result = result * 59 + ($clearImageZoomValue == null ? 43 : $clearImageZoomValue.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // BaseData state is left out of this text.
    return "ZoomData(mZoomUnit=" + getUnit() + ", mCurrentZoomValue=" + getCurrentZoomValue() + ", mClearImageZoomValue=" + getClearImageZoomValue() + ")";
  }

  public void setUnit(ZoomUnit unit) {
    this.unit = unit;
  }

  public String getClearImageZoomValue() {
    return this.clearImageZoomValue;
  }

  @Override
  protected boolean canEqual(Object other)
  {
    return other instanceof ZoomData;
  }

  public static enum ZoomUnit
  {
    PERCENT, MILIMETER;

    private ZoomUnit() {
    }
  }
}
