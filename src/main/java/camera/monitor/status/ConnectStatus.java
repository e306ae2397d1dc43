/*
 * Wraps one network client mode status object that lives as long as this instance. copyInfo
 * overwrites its status and detail info in place, so a reference taken from getInfo keeps seeing
 * updates, while the copy constructor builds a new object.
 */
package camera.monitor.status;

public class ConnectStatus {
    /** Network Client Mode Status info */
    private final WirelessModuleStatus.NetworkClientModeStatus info;

    /** Constructor */
    public ConnectStatus() {
        this.info = new WirelessModuleStatus.NetworkClientModeStatus();
    }
    public WirelessModuleStatus.NetworkClientModeStatus getInfo() {
        return info;
    }
    public void copyInfo(WirelessModuleStatus.NetworkClientModeStatus info) {
        this.info.setStatus(info.getStatus());
        this.info.setDetailInfo(info.getDetailInfo());
    }
    /**
     * 全フィールドをコピーするコピーコンストラクタ
     * @param original コピー元データ
     */
    public ConnectStatus(ConnectStatus original) {
        this.info = new WirelessModuleStatus.NetworkClientModeStatus(original.getInfo());
    }
}
