package app.device.connect;

/**
 * コンポーネント外にcallbackする
 *
 */
public interface ConnectCallback {

    /**
     * コンポーネント外にResultを返す
     *
     * @param result 接続するかどうか
     */
    void onResult(boolean result);
}
