package com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.Packet;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * transform incoming stream of bytes into packets.  knows how to read packets,
 * but needs some help to be usable (see SelectorThread.ReadCallback and
 * ResponseCallback).
 * <p>
 * once started, PacketReader reads packets asynchronously.  it stops reading
 * when the callbacks registry is empty; the final callback is invoked for the
 * last packet it's expecting before PacketReader stops reading.
 */
public class PacketReader extends ToggleComponent implements SelectorThread.ReadCallback {
    private static final boolean LOGGABLE = Log.isLoggable(PacketReader.class.getSimpleName(), Log.DEBUG);
    // true while a read request is queued and has not completed yet.
    private boolean readPending;
    private final CallbackRegistry callbacks;
    // the channel which we're reading from.
    private SocketChannel channel;
    // used to asynchronously read the channel.
    private SelectorThread channelReader;
    // length field extracted from PtpIp header
    private int packetLength = -1;
    // payloadType field extracted from PtpIp header
    private PacketType packetType = PacketType.InvalidValue;

    public PacketReader(SocketChannel channel, SelectorThread channelReader) {
        this.callbacks = new CallbackRegistry();
        this.channel = channel;
        this.channelReader = channelReader;
    }

    private void dispatchResponse(ByteBuffer payload) {
        if (LOGGABLE == true) {
            PtpLogger.info("[RECV]" + Packet.describe(
                    this.packetLength, this.packetType));
            PtpLogger.logValues(this.packetLength, this.packetType);
        }

        ResponseCallback receiver = callbacks.take(packetType);

        if (receiver == null) {
            if (LOGGABLE == true) {
                PtpLogger.info("NO RECEIVER (" + packetType + ")");
            }
        } else {
            invokeCallback(receiver, packetLength, packetType, payload);
        }

        // keep reading while callbacks are still waiting for packets.
        if ((this.readPending == false) && (callbacks.isIdle() == false)) {
            readHeader();
        }
    }

    private void readInto(ByteBuffer buffer) {
        channelReader.enqueueRead(this.channel, buffer, this);
        this.readPending = true;
    }

    private void readHeader() {
        if (LOGGABLE == true) {
            PtpLogger.logMethod();
        }
        this.packetLength = -1;
        this.packetType = PacketType.InvalidValue;

        ByteBuffer headers = ByteBuffer.allocate(8);
        headers.order(ByteOrder.LITTLE_ENDIAN);
        readInto(headers);
    }

    /**
     * expect a response.  call the given callback later when we get it.
     *
     * @param callback method to call when one of the awaited packets arrives.
     * @param waitFor wait for any one of the given PacketTypes.  (beware:
     * the given collection is referenced, not copied.)
     */
    public synchronized void expectResponse(ResponseCallback callback, EnumSet<PacketType> waitFor) {
        if (LOGGABLE == true) {
            PtpLogger.logValues(this.readPending, waitFor);
        }

        callbacks.register(callback, waitFor);

        // start reading, but only if there isn't a read pending already.
        if (readPending == false) {
            readHeader();
        }
    }

    @Override
    public synchronized void onReadComplete(SocketChannel channel, ByteBuffer headers) {
        if (active == true) {
            // while active, incoming data is ignored.
            return;
        }

        this.readPending = false;

        if (this.packetLength == -1) {
            parseHeader(headers);
        } else {
            dispatchResponse(headers);
        }
    }

    private void invokeCallback(
            ResponseCallback callback, int packetLength,
            PacketType packetType, ByteBuffer payload) {

        // currently, we act on the message immediately.
        callback.onResponse(packetLength, packetType, payload);
    }

    /**
     * read header data for an incoming packet.  if the payload size is zero,
     * dispatch; otherwise, asynchronously read the payload.
     */
    private void parseHeader(ByteBuffer headers) {
        this.packetLength = headers.getInt();
        this.packetType = PacketType.fromCode(headers.getInt());

        if (LOGGABLE == true) {
            PtpLogger.logValues(this.packetLength, this.packetType);
        }

        // size of header is 8; we've read it; subtract it out and see if there
        // is payload data to read.

        int payloadSize = this.packetLength - 4 - 4;

        if (payloadSize == 0) {
            // no payload data to read.  stop right here.
            dispatchResponse(headers);
        } else if (payloadSize > 0) {
            readPayload(payloadSize);
        } else {
            Assertions.fail("payloadLength < 0 ["+payloadSize+"]");
        }
    }

    private void readPayload(int payloadSize) {
        if (LOGGABLE == true) {
            PtpLogger.logValues(payloadSize);
        }
        ByteBuffer payload = ByteBuffer.allocate(payloadSize);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        readInto(payload);
    }

    /**
     * keeps track of response callbacks, producing them on demand when we hear
     * a packet arrive.
     * <p>
     * a callback may wait for multiple packet types.  when one of those packet
     * types is "taken", the entire callback is removed -- it only ever gets
     * invoked once.
     */
    private static class CallbackRegistry {
        // maps from PacketType to the ResponseCallback that is waiting for it.
        // if a ResponseCallback is waiting for many PacketTypes, it will
        // appear in this map several times, once for each PacketType it's
        // waiting for.
        private final Map<PacketType, ResponseCallback> callbacksByType =
            new HashMap<PacketType, ResponseCallback>();

        // maps from ResponseCallback to the PacketTypes it is waiting for.
        private final Map<ResponseCallback, EnumSet<PacketType>> typesByCallback =
            new HashMap<ResponseCallback, EnumSet<PacketType>>();

        public void register(ResponseCallback callback, EnumSet<PacketType> types) {
            for (PacketType type : types) {
                Assertions.assertFalse(callbacksByType.containsKey(type)
                        , "mTypeToCallbacks.containsKey(" + type + ")");
                callbacksByType.put(type, callback);
            }
            Assertions.assertFalse(typesByCallback.containsKey(callback)
                    , "mCallbackToTypes.containsKey(callback)");
            typesByCallback.put(callback, types);
        }

        public ResponseCallback take(PacketType type) {
            // get the receiver
            ResponseCallback callback = callbacksByType.remove(type);
            if (callback != null) {
                // if found, unregister this ResponseCallback from the other
                // packet types it registered for, so it is not invoked again.
                EnumSet<PacketType> otherTypes = typesByCallback.remove(callback);
                for (PacketType otherType : otherTypes) {
                    callbacksByType.remove(otherType);
                }
            }
            return callback;
        }

        public boolean isIdle() {
            return typesByCallback.isEmpty();
        }
    }
}
