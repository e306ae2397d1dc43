package app.socket.transport;

/**
 * Signals data transport error.
 */
class TransportException extends Exception {

    private final int errorCode;

    /**
     * Carries only a code, with no message or cause.
     */
    TransportException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Return the error code, a JSON-RPC error code or an HTTP status code.
     *
     * @return error code
     */
    int getErrorCode() {
        return errorCode;
    }
}
