package app.remote.client.common;

import app.socket.api.ErrorListener;

/**
 * Receives the f-numbers of a getSupportedFNumber reply.
 */
public interface SupportedFNumberListener extends ErrorListener {
    void onResult(String[] fNumbers);
}
