package app.socket.transport;

/**
 * State of JSON-RPC connection.
 */
public enum ConnectionState {
    /**
     * The state of the connection is closed.
     */
    CLOSED(false),

    /**
     * The connection is establishing. Wait for connected or a failure.
     */
    OPENING(false),

    /**
     * The connection is established and ready for a communication.
     */
    OPENED(true),

    /**
     * The connection is closing. Wait for disconnected.
     */
    CLOSING(false);

    /**
     * Only OPENED is constructed with true. TransportClient moves through CLOSED, OPENING, OPENED,
     * CLOSING and back to CLOSED.
     */
    private final boolean open;

    /**
     * Instantiates a new connection state.
     *
     * @param open
     *            means JSON-RPC transport is open.
     */
    private ConnectionState(boolean open) {
        this.open = open;
    }

    /**
     * JSON-RPC transport is open when true.
     *
     * @return true, if this is {@link #OPENED}.
     */
    public boolean isOpen() {
        return open;
    }

}
