package app.device.connect;

/**
 * Outcome of one connect attempt. Every value except SUCCESS is a failure or a required follow-up.
 */
public enum ConnectResult {
    /** 接続成功 */
    SUCCESS,

    /** 無線LANモジュール認証エラー */
    WIRELESS_MODULE_AUTH_FAILED,

    /** カメラ認証エラー */
    CAMERA_DEVICE_AUTH_FAILED,

    /** SSIDの切り替えが必要 */
    REQUEST_CHANGE_SSID,

    /** コネクションリミット */
    CONNECTION_LIMIT,

    /** 接続失敗 */
    FAILED
}
