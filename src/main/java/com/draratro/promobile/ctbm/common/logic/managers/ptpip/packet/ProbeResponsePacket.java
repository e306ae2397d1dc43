/*
 * Serializes a ProbeResponse with an empty payload, so toBuffer only flips what the base class
 * wrote.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ProbeResponsePacket extends Packet {
    public ProbeResponsePacket() {
        super(0, PacketType.ProbeResponsePacket);
    }

    @Override
    public ByteBuffer toBuffer() {
        final ByteBuffer byteBuffer = super.toBuffer();
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
