/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import java.util.concurrent.atomic.AtomicInteger;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/** [0, msgid, method, params]. A new request takes the next message id. */
public final class Request extends Message {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int messageId;
    private final String method;
    private final Value params;

    public Request(String method, Value params) {
        this(NEXT_ID.getAndIncrement() & 0x7fffffff, method, params);
    }

    Request(int messageId, String method, Value params) {
        this.messageId = messageId;
        this.method = method;
        this.params = nil(params);
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMethod() {
        return method;
    }

    public Value getParams() {
        return params;
    }

    @Override
    public Type getType() {
        return Type.REQUEST;
    }

    @Override
    Value toValue() {
        return ValueFactory.newArray(ValueFactory.newInteger(REQUEST), ValueFactory.newInteger(messageId),
                ValueFactory.newString(method), params);
    }

    /** Sends the request; a write not done within timeoutMs closes the socket with an error. */
    public void send(Socket socket, int timeoutMs) {
        socket.send(this, timeoutMs);
    }
}
