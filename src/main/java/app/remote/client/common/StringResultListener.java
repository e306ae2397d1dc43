package app.remote.client.common;

import app.socket.api.ErrorListener;

/**
 * Receives a JSON-RPC reply whose single element is a string.
 */
public interface StringResultListener extends ErrorListener {
    void onResult(String result);
}
