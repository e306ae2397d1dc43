package app.socket.transport;

import org.json.JSONObject;

/**
 * Callback interface for receiving JSON-RPC messages.
 */
public interface JsonMessageListener {

    /**
     * Parsed JSON object is passed.
     *
     * @param json
     *            the parsed JSON object
     */
    void onMessage(JSONObject json);
}
