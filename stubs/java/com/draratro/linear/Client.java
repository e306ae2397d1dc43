/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Makes sockets and tells its listeners (each once, however often added) what happens on them. */
public abstract class Client {
    private static final Logger LOG = Logger.getLogger("linear");

    private final Set<SocketEventListener> listeners = new CopyOnWriteArraySet<>();

    public void addSocketEventListener(SocketEventListener listener) {
        listeners.add(listener);
    }

    /** Runs on the socket's own thread; a listener that throws does not stop the others. */
    void fire(Event event) {
        for (SocketEventListener listener : listeners) {
            try {
                event.dispatch(listener);
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "listener failed on " + event.getType(), e);
            }
        }
    }
}
