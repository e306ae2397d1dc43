/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

/** Something that happened on a socket. */
public abstract class Event {
    public enum Type { CONNECT, DISCONNECT, MESSAGE, ERROR }

    private final Socket socket;

    Event(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public abstract Type getType();

    abstract void dispatch(SocketEventListener listener);
}
