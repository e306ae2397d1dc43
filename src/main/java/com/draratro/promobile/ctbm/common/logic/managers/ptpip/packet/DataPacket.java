package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The data packet
 */
public class DataPacket extends Packet {
    private static final boolean loggable = Log.isLoggable(DataPacket.class.getSimpleName(), Log.DEBUG);
    
    private final int transactionId;
    private final byte[] payload;
    
    /** @param transactionId the transaction id
     *  @param payload the payload
     */
    public DataPacket(int transactionId, byte[] payload) {
        // The payload length includes the 4-byte transaction id. For example, 100 data bytes give
        // a total length of 4 + 100 + 8 = 112.
        super(4 + payload.length, PacketType.DataPacket);
        if (loggable) { PtpLogger.logValues(transactionId); }
        this.transactionId = transactionId;
        // Stores the caller's array as is; getPayload returns this same array.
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
    
    /**
     * To get payload.
     * @return payload byte array
     */
    public byte[] getPayload() {
        return payload;
    }
    
    /**
     * To get DataPacket.
     * @param packetLength Length of packet.
     * @param buffer ByteBuffer that contains all data of DataPacket
     * @return DataPacket.
     */
    public static DataPacket parse(int packetLength, ByteBuffer buffer) {
        
        // The buffer must already be positioned past the length and type fields.
        int transactionId = buffer.getInt();
        if (loggable) { PtpLogger.logValues(packetLength, transactionId); }
        
        // Subtracts the length, type and transaction id fields. For example, a packetLength of 112
        // leaves 100 payload bytes.
        int payloadLength = packetLength - 4 - 4 - 4;
        // A negative length or one longer than the remaining data throws before anything is
        // copied. A length of zero yields an empty payload.
        if (payloadLength < 0 || payloadLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] payload = new byte[payloadLength];
        buffer.get(payload);
        
        return new DataPacket(transactionId, payload);
    }
}
