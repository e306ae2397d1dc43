/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/** [2, method, params]: a message that expects no answer. */
public final class Notify extends Message {
    private final String method;
    private final Value params;

    Notify(String method, Value params) {
        this.method = method;
        this.params = nil(params);
    }

    public String getMethod() {
        return method;
    }

    public Value getParams() {
        return params;
    }

    @Override
    public Type getType() {
        return Type.NOTIFY;
    }

    @Override
    Value toValue() {
        return ValueFactory.newArray(ValueFactory.newInteger(NOTIFY), ValueFactory.newString(method), params);
    }
}
