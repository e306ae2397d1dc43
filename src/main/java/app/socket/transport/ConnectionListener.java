/*
 * Callbacks for when a JsonRpcClient's connection opens and when it closes.
 */
package app.socket.transport;

/**
 * Connection life-cycle listener.
 */
public interface ConnectionListener
{
    void onOpen(JsonRpcClient context);

    void onClose(JsonRpcClient context);
}
