package app.remote.client.common;

import app.socket.api.ErrorListener;

/**
 * Receives a JSON-RPC reply whose single element is a number.
 */
public interface ApiResultListener extends ErrorListener {
    void onResult(int result);
}
