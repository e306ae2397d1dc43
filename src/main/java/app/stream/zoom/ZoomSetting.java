/*
 * Holds a named zoom value and its control mode, with a fixed range of 0 to 1, a step of 1 and -1
 * as the unset value.
 */
package app.stream.zoom;

import camera.monitor.status.MonitorStatus;

import org.slf4j.LoggerFactory;

public class ZoomSetting {
  static {
    LoggerFactory.getLogger(ZoomSetting.class);
  }

  private final String name;
  private double value = 0.0;
  private MonitorStatus.ControlType mode = MonitorStatus.ControlType.ABSOLUTE;

  public ZoomSetting(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public double getStep() {
    return 1.0;
  }

  public double getMinimum() {
    return 0.0d;
  }

  public double getMaximum() {
    return 1.0d;
  }

  public double getUnset() {
    return -1.0;
  }

  public void setMode(MonitorStatus.ControlType mode) {
    this.mode = mode;
  }

  public MonitorStatus.ControlType getMode() {
    return mode;
  }

  public double getValue() {
    return this.value;
  }

  public void setValue(double value) {
    // In absolute mode the value is clamped to [0, 1]
    if (MonitorStatus.ControlType.ABSOLUTE.equals(mode)) {
      if (1.0 < value) {
        value = 1.0;
      } else if (0.0 > value) {
        value = 0.0;
      }
    }
    this.value = value;
  }
}
