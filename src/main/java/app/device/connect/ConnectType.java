package app.device.connect;

/**
 * 接続種別
 */
public enum ConnectType {
    /**
     * リストから選択
     */
    SELECT_LIST,

    /**
     * NFC
     */
    NFC,

    /**
     * 接続先カメラ選択画面からブラウザを表示
     */
    NFC_BROWSER,
}
