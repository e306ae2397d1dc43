/*
 * Immutable pair of a camera connection info and its connector status, with value semantics. Two
 * instances are equal when each field is equal or both are null, and hashCode combines the same
 * fields so that equal pairs hash alike.
 */
package app.connector.model;

import camera.monitor.status.ConnectorStatus;

public final class SingleConnectedDeviceInfo {

  private final CameraConnectionInfo connectorInfo;
  private final ConnectorStatus connectorStatus;

  public SingleConnectedDeviceInfo(CameraConnectionInfo connectorInfo,
      ConnectorStatus connectorStatus) {
    this.connectorInfo = connectorInfo;
    this.connectorStatus = connectorStatus;
  }

  public CameraConnectionInfo getConnectorInfo() {
    return this.connectorInfo;
  }

  public ConnectorStatus getConnectorStatus() {
    return this.connectorStatus;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) return true;
    // The instanceof check also rejects null. The class is final, so no subclass can make the
    // comparison asymmetric.
    if (!(object instanceof SingleConnectedDeviceInfo)) return false;
    final SingleConnectedDeviceInfo other = (SingleConnectedDeviceInfo) object;
    final Object this$mConnectorInfo = this.getConnectorInfo();
    final Object other$mConnectorInfo = other.getConnectorInfo();
    if (this$mConnectorInfo == null ? other$mConnectorInfo != null
        : !this$mConnectorInfo.equals(other$mConnectorInfo))
      return false;
    final Object this$mConnectorStatus = this.getConnectorStatus();
    final Object other$mConnectorStatus = other.getConnectorStatus();
    if (this$mConnectorStatus == null ? other$mConnectorStatus != null
        : !this$mConnectorStatus.equals(other$mConnectorStatus))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then multiplies by 59 for each field and adds that field's hash, or 43 if it is
    // null. With both fields null the result is (1*59+43)*59+43 = 6061.
    final int PRIME = 59;
    int result = 1;
    final Object $mConnectorInfo = this.getConnectorInfo();
    result = result * PRIME + ($mConnectorInfo == null ? 43 : $mConnectorInfo.hashCode());
    final Object $mConnectorStatus = this.getConnectorStatus();
    result = result * PRIME + ($mConnectorStatus == null ? 43 : $mConnectorStatus.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "SingleConnectedDeviceInfo(mConnectorInfo=" + this.getConnectorInfo()
        + ", mConnectorStatus=" + this.getConnectorStatus() + ")";
  }
}
