package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The end data packet.
 */
public class EndDataPacket extends Packet {
    private static final boolean loggable = Log.isLoggable(EndDataPacket.class.getSimpleName(), Log.DEBUG);
    
    private final int transactionId;
    private final byte[] payload;
    
    /** @param transactionId the transaction id
     *  @param payload the payload
     */
    public EndDataPacket(int transactionId, byte[] payload) {
        // Same layout as DataPacket: the 4-byte transaction id plus the data. For example, 50 data
        // bytes give a total length of 62.
        super(4 + payload.length, PacketType.EndDataPacket);
        
        if (loggable) { PtpLogger.logValues(transactionId); }
        
        this.transactionId = transactionId;
        // Keeps the caller's array as is; getPayload returns this same array.
        this.payload = payload;
    }
    
    @Override
    public ByteBuffer toBuffer() {
        ByteBuffer buffer = super.toBuffer();
        buffer.putInt(transactionId);
        buffer.put(payload);
        ((Buffer) buffer).flip();
        return buffer;
    }
    
    /** @return payload byte array */
    public byte[] getPayload() {
        return payload;
    }
    
    /**
     * To get EndDataPacket.
     * @param packetLength Length of packet.
     * @param buffer ByteBuffer that contains all data of EndDataPacket
     * @return EndDataPacket.
     */
    public static EndDataPacket parse(int packetLength, ByteBuffer buffer) {
        // The buffer must already be positioned past the 8-byte header.
        int transactionId = buffer.getInt();
        if (loggable) { PtpLogger.logValues(packetLength, transactionId); }
        
        // The 12 bytes of length, type and transaction id are removed. For example, a packetLength
        // of 62 leaves 50 bytes.
        int payloadLength = packetLength - 4 - 4 - 4;
        // A bad length throws BufferUnderflowException instead of reading out of range. Zero gives
        // an empty payload.
        if (payloadLength < 0 || payloadLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] payload = new byte[payloadLength];
        buffer.get(payload);
        
        return new EndDataPacket(transactionId, payload);
    }
}
