package app.socket.api;

/**
 * How a JSON-RPC client reaches its server, chosen from the server URI's scheme.
 */
public enum TransportType {
    HTTP_POST,
    WEBSOCKET;

    /** "http"/"https" give HTTP_POST, "ws"/"wss" give WEBSOCKET; any other scheme throws. */
    public static TransportType fromScheme(String scheme) {
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return HTTP_POST;
        }
        if ("ws".equalsIgnoreCase(scheme) || "wss".equalsIgnoreCase(scheme)) {
            return WEBSOCKET;
        }
        throw new UnsupportedOperationException(scheme + " is not supported.");
    }
}
