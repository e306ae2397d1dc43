/*
 * Decodes an InitFail payload. Parse maps the 4-byte code at the buffer's position to an
 * InitFailReason through fromCode and keeps that reason for getReason.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;

public class InitFailPacket extends Packet {
    private final InitFailReason reason;

    private InitFailPacket(final InitFailReason reason) {
        super(4, PacketType.InitFailPacket);
        this.reason = reason;
    }

    public static InitFailPacket parse(final ByteBuffer byteBuffer) {
        final InitFailReason reason = InitFailReason.fromCode(byteBuffer.getInt());
        PtpLogger.logValues(reason);
        return new InitFailPacket(reason);
    }

    public InitFailReason getReason() {
        return reason;
    }
}
