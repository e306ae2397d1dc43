/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import java.io.IOException;
import java.util.List;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/** One MessagePack-RPC message. */
public abstract class Message {
    public enum Type { REQUEST, RESPONSE, NOTIFY }

    static final int REQUEST = 0;
    static final int RESPONSE = 1;
    static final int NOTIFY = 2;

    public abstract Type getType();

    /** The message as the array that goes on the wire. */
    abstract Value toValue();

    byte[] encode() throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packValue(toValue());
        packer.close();
        return packer.toByteArray();
    }

    static Value nil(Value value) {
        return value == null ? ValueFactory.newNil() : value;
    }

    /** Reads one received array; anything else is a malformed message. */
    static Message decode(Value value) throws IOException {
        if (value == null || !value.isArrayValue()) {
            throw new IOException("Malformed message: not an array: " + value);
        }
        List<Value> a = value.asArrayValue().list();
        if (a.isEmpty() || !a.get(0).isIntegerValue()) {
            throw new IOException("Malformed message: no type: " + value);
        }
        int type = a.get(0).asIntegerValue().toInt();
        if (type == REQUEST && a.size() == 4 && a.get(1).isIntegerValue() && a.get(2).isStringValue()) {
            return new Request(a.get(1).asIntegerValue().toInt(), a.get(2).asStringValue().toString(), a.get(3));
        }
        if (type == RESPONSE && a.size() == 4 && a.get(1).isIntegerValue()) {
            return new Response(a.get(1).asIntegerValue().toInt(), a.get(3), a.get(2));
        }
        if (type == NOTIFY && a.size() == 3 && a.get(1).isStringValue()) {
            return new Notify(a.get(1).asStringValue().toString(), a.get(2));
        }
        throw new IOException("Malformed message: " + value);
    }
}
