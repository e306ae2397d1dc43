package app.socket.transport;

import app.socket.api.ErrorListener;

/**
 * Callback interface for receiving JSON-RPC array messages.
 */
public interface ArrayMessageListener extends ErrorListener {

    /**
     * Called when array response received.<br>
     *
     * @param messages
     *            Each elements expects to be JSON object.
     */
    void onMessages(String[] messages);
}
