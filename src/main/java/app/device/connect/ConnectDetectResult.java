/*
 * Immutable outcome of one wireless-module connection probe, built by WirelessModuleConnector: the
 * open status, the connect info read from the module, and the module data of a reused session.
 * Equality and hashing cover all three fields, each compared with null-tolerant logic, so two
 * results match only when status, info and data all match.
 */
package app.device.connect;

import app.connector.model.CommunicationModuleData;
import app.connector.model.WirelessModuleConnectInfo;
import app.device.callback.CameraServiceApi.OpenResult;

public final class ConnectDetectResult {

    private final OpenResult openResult;
    private final WirelessModuleConnectInfo connectInfo;
    private final CommunicationModuleData communicationModuleData;

    public ConnectDetectResult(OpenResult openResult,
                               WirelessModuleConnectInfo connectInfo,
                               CommunicationModuleData communicationModuleData) {
        this.openResult = openResult;
        this.connectInfo = connectInfo;
        this.communicationModuleData = communicationModuleData;
    }

    /**
     * Reports SUCCESS with a connect info built from three nulls and no module data; connectModule
     * returns it for camera types it has no handshake for.
     */
    public static ConnectDetectResult createDefault() {
        return new ConnectDetectResult(OpenResult.SUCCESS, new WirelessModuleConnectInfo(null, null, null), null);
    }

    public CommunicationModuleData getCommunicationModuleData() {
        return communicationModuleData;
    }

    public OpenResult getOpenResult() {
        return openResult;
    }

    public WirelessModuleConnectInfo getConnectInfo() {
        return connectInfo;
    }

    /**
     * Reads only the model name inside connectInfo and ignores openResult. Failed probes are built
     * with a null connectInfo, so this must not be called on them.
     */
    public boolean hasConnectInfo() {
        return connectInfo.getCameraDeviceModelName() != null;
    }

    /**
     * The constant is the receiver of equals, so a null openResult yields false instead of
     * throwing.
     */
    public boolean isSuccess() {
        boolean result = false;
        if (OpenResult.SUCCESS.equals(openResult)) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConnectDetectResult)) return false;
        final ConnectDetectResult other = (ConnectDetectResult) o;
        final Object this$mOpenResult = this.getOpenResult();
        final Object other$mOpenResult = other.getOpenResult();
        // Each field is compared null-safely: two nulls are equal, and null never equals non-null.
        if (this$mOpenResult == null ? other$mOpenResult != null : !this$mOpenResult.equals(other$mOpenResult))
            return false;
        final Object this$connectInfo = this.getConnectInfo();
        final Object other$connectInfo = other.getConnectInfo();
        if (this$connectInfo == null ? other$connectInfo != null : !this$connectInfo.equals(other$connectInfo))
            return false;
        final Object this$mCommunicationModuleData = this.getCommunicationModuleData();
        final Object other$mCommunicationModuleData = other.getCommunicationModuleData();
        if (this$mCommunicationModuleData == null ? other$mCommunicationModuleData != null : !this$mCommunicationModuleData.equals(other$mCommunicationModuleData))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null field contributes 43. With all three fields null: 1*59+43 = 102, 102*59+43 =
        // 6061, 6061*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $mOpenResult = this.getOpenResult();
        result = result * PRIME + ($mOpenResult == null ? 43 : $mOpenResult.hashCode());
        final Object $connectInfo = this.getConnectInfo();
        result = result * PRIME + ($connectInfo == null ? 43 : $connectInfo.hashCode());
        final Object $mCommunicationModuleData = this.getCommunicationModuleData();
        result = result * PRIME + ($mCommunicationModuleData == null ? 43 : $mCommunicationModuleData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WirelessModuleConnectDetectResult(mOpenResult=" + this.getOpenResult() + ", mWirelessModuleConnectInfo=" + this.getConnectInfo() + ", mCommunicationModuleData=" + this.getCommunicationModuleData() + ")";
    }
}
