package app.connector.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * ワイヤレスモジュール特定情報クラス。
 */
@Data
@Accessors(prefix = "m")
public final class WirelessModuleConnectInfo {

    /**
     * WifiWFUのバージョン
     */
    private final String mWirelessModuleVersion;
    /**
     * WifiWFUが接続しているカメラ機器のモデル名
     */
    private final String mCameraDeviceModelName;
    /**
     * WifiWFUが接続しているカメラ機器のシリアル
     */
    private final String mCameraDeviceSerialNumber;

}
