/*
 * Base for handlers of JSON-RPC array responses: subclasses implement onMessage, while onError
 * forwards codes and messages to the listener given at construction.
 */
package app.socket.transport;

import org.json.JSONArray;

import app.socket.api.ErrorListener;

/**
 * Receives JSON-RPC responses and forwards errors to an error listener.
 */
public abstract class ResponseHandler {

    private final ErrorListener errorListener;

    public ResponseHandler(ErrorListener errorListener) {
        // Refusing null here is what lets onError call the listener without a check.
        if (errorListener == null) {
            throw new IllegalArgumentException("Argument must not be null");
        }
        this.errorListener = errorListener;
    }

    void onError(int error, String msg) {
       errorListener.onError(error, msg);
    }


    public abstract void onMessage(JSONArray json);
}
