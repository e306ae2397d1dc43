/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

public final class ConnectEvent extends Event {
    ConnectEvent(Socket socket) {
        super(socket);
    }

    @Override
    public Type getType() {
        return Type.CONNECT;
    }

    @Override
    void dispatch(SocketEventListener listener) {
        listener.onConnect(this);
    }
}
