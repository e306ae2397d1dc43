package app.socket.transport;

/**
 * Connection state listener.
 */
interface TransportListener {

    /**
     * Called by the engine once its connection is established.
     */
    void onOpen();

    /**
     * Called by the engine once its connection has ended.
     */
    void onClose();
}
