/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/** [1, msgid, error, result]: the answer to the request with the same message id. */
public final class Response extends Message {
    private final int messageId;
    private final Value result;
    private final Value error;

    public Response(int messageId, Value result, Value error) {
        this.messageId = messageId;
        this.result = nil(result);
        this.error = nil(error);
    }

    public int getMessageId() {
        return messageId;
    }

    public Value getResult() {
        return result;
    }

    public Value getError() {
        return error;
    }

    @Override
    public Type getType() {
        return Type.RESPONSE;
    }

    @Override
    Value toValue() {
        return ValueFactory.newArray(ValueFactory.newInteger(RESPONSE), ValueFactory.newInteger(messageId), error, result);
    }

    public void send(Socket socket) {
        socket.send(this, 0);
    }
}
