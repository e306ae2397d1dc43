/*
 * Records one device connection attempt: its outcome, how it was made, the target connector,
 * wireless module and camera credentials, and either a connector list or a browser URL. Lombok
 * generates a getter for every field. The constructors build two shapes. The long one is for a
 * connector-based result with credentials and fingerprint. The three-argument one is for a
 * browser-URL result, where the connector is null, the list is empty and every other string is "".
 */
package app.device.connect;

import app.connector.model.CameraConnectionInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * デバイス接続結果を保持するクラスです。
 */
@Getter
public class DeviceConnectResult {

    /** 接続結果 */
    private final ConnectResult result;

    /** 接続方法 */
    private final ConnectType connectType;

    /** 接続先コネクタ情報 */
    private final CameraConnectionInfo connector;

    /** ルーター認証情報ユーザー名 */
    private final String wirelessModuleUserName;

    /** ルーター認証情報パスワード */
    private final String wirelessModulePassword;

    /** カメラ認証情報ユーザー名 */
    private final String cameraDeviceUserName;

    /** カメラ認証情報パスワード  */
    private final String cameraDevicePassword;

    /** ブラウザ表示URL */
    private final String browseUrl;

    /** 接続先カメラ情報リスト */
    private final List<CameraConnectionInfo> connectorList;

    /** ファーストリクエストフラグ */
    private final boolean first;

    /**
     * Set from the caller in the long constructor; the browser-URL constructor sets it to ""
     * rather than null.
     */
    private final String fingerPrint;

    /**
     * コンストラクタ
     */
    public DeviceConnectResult(
            ConnectResult result, ConnectType connectType, CameraConnectionInfo connector,
            String wirelessModuleUserName, String wirelessModulePassword,
            String cameraDeviceUserName, String cameraDevicePassword,
            List<CameraConnectionInfo> connectorList, boolean first, String fingerPrint) {
        this.result = result;
        this.connectType = connectType;
        this.connector = connector;
        this.wirelessModuleUserName = wirelessModuleUserName;
        this.wirelessModulePassword = wirelessModulePassword;
        this.cameraDeviceUserName = cameraDeviceUserName;
        this.cameraDevicePassword = cameraDevicePassword;
        // The connector-based shape never carries a browser URL; only the three-argument
        // constructor stores a caller-supplied one.
        this.browseUrl = "";
        // The caller's list reference is stored as given, not copied, so later changes to that
        // list are seen through getConnectorList().
        this.connectorList = connectorList;
        this.first = first;
        this.fingerPrint = fingerPrint;
    }

    @Override
    public String toString() {
        // Prints all eleven fields through the Lombok getters, including both password values as
        // stored.
        return "DeviceConnectResult(mResult=" + getResult() + ", mConnectType=" + getConnectType() + ", mConnector=" + getConnector()
                + ", mWirelessModuleUserName=" + getWirelessModuleUserName() + ", mWirelessModulePassword=" + getWirelessModulePassword() + ", mCameraDeviceUserName="
                + getCameraDeviceUserName() + ", mCameraDevicePassword=" + getCameraDevicePassword() + ", mBrowseUrl=" + getBrowseUrl() + ", mConnectorList=" + getConnectorList()
                + ", mFirst=" + isFirst() + ", mFingerPrint=" + getFingerPrint() + ")";
    }

    /**
     * コンストラクタ
     */
    public DeviceConnectResult(
            ConnectResult result, ConnectType connectType, String browseUrl) {
        this.result = result;
        this.connectType = connectType;
        // A browser-URL result has no single target connector, so callers of getConnector() must
        // handle null for this shape.
        this.connector = null;
        this.wirelessModuleUserName = "";
        this.wirelessModulePassword = "";
        this.cameraDeviceUserName = "";
        this.cameraDevicePassword = "";
        this.browseUrl = browseUrl;
        // A fresh empty list rather than null, so getConnectorList() can be iterated for either
        // shape.
        this.connectorList = new ArrayList<>();
        this.first = false;
        this.fingerPrint = "";
    }
}
