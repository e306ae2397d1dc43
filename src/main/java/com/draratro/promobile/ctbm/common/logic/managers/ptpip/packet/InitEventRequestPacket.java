/*
 * Serializes an InitEventRequest whose 4-byte payload is the connection number, then flips the
 * buffer so it can be written out.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class InitEventRequestPacket extends Packet {
    private final int connectionNumber;

    public InitEventRequestPacket(final int connectionNumber) {
        super(4, PacketType.InitEventRequestPacket);
        this.connectionNumber = connectionNumber;
    }

    @Override
    public ByteBuffer toBuffer() {
        final ByteBuffer byteBuffer = super.toBuffer();
        byteBuffer.putInt(connectionNumber);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
