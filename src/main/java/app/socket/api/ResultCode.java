package app.socket.api;

/**
 * Outcome of a camera request as the client side sees it. The codes are negative (OK is 0) so
 * that they never meet the HTTP or JSON-RPC status codes a camera sends.
 */
public enum ResultCode {
    OK(0, "OK"),
    ANY(-1, "Any error"),
    ILLEGAL_ARGUMENT(-2, "Illegal argument"),
    ILLEGAL_STATE(-3, "Illegal state"),
    ILLEGAL_RESPONSE(-4, "Illegal response"),
    RESPONSE_TIMEOUT(-5, "Response timeout"),
    TRANSPORT_DISCONNECTED(-6, "Transport disconnected"),
    CLIENT_INTERNAL_ERROR(-7, "Client internal error");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The ResultCode with this code; any other code (e.g. an HTTP status) gives ANY. */
    public static ResultCode toCategory(int code) {
        for (ResultCode rc : values()) {
            if (rc.code == code) {
                return rc;
            }
        }
        return ANY;
    }
}
