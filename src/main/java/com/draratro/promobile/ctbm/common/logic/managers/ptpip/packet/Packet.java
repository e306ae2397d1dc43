package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The base packet class.
 */
public class Packet {
    
    protected final int length;
    protected final PacketType type;
    
    /**
     * @param payloadLength the payload length
     * @param type the packet type
     */
    public Packet(int payloadLength, PacketType type) {
        // The length counts the 4-byte length field and the 4-byte type field. For example, a
        // 4-byte payload gives 12.
        this.length = payloadLength + 4 + 4;
        this.type = type;
    }
    
    /** @return the buffer */
    public ByteBuffer toBuffer() {
        // Returned positioned just after the 8-byte header and not flipped. Subclasses append
        // their fields and then flip.
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(length);
        buffer.putInt(type.getCode());
        
        return buffer;
    }
    
    @Override
    public String toString() {
        return describe(length, type);
    }
    
    /**
     * @param length the packet length
     * @param type the packet type
     * @return the description
     */
    public static String describe(int length, PacketType type) {
        return "[PACKET] " + length + ", " + type;
    }
}
