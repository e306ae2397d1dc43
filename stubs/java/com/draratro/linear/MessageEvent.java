/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

public final class MessageEvent extends Event {
    private final Message message;

    MessageEvent(Socket socket, Message message) {
        super(socket);
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public Type getType() {
        return Type.MESSAGE;
    }

    @Override
    void dispatch(SocketEventListener listener) {
        listener.onMessage(this);
    }
}
