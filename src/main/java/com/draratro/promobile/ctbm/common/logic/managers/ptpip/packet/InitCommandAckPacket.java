/*
 * Decodes an InitCommandAck payload into an immutable value: parse reads the fields in wire order
 * from the buffer's current position and passes them to the private constructor. Parse is the only
 * way to create an instance, and the getters return the stored fields unchanged.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.PtpStringReader;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.UuidUtil;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Parsed form of an InitCommandAck payload; instances are built only by parse from a
 * received buffer.
 */
public class InitCommandAckPacket extends Packet {
    private final UUID guid;
    private final String friendlyName;
    private final int protocolVersion;
    private final int connectionNumber;

    private InitCommandAckPacket(
            final int connectionNumber,
            final UUID guid,
            final String friendlyName,
            final int protocolVersion)
    {
        super(4, PacketType.InitCommandAck);
        this.guid = guid;
        this.friendlyName = friendlyName;
        this.protocolVersion = protocolVersion;
        this.connectionNumber = connectionNumber;
    }

    /**
     * Reads in order a 4-byte connection number, 16 GUID bytes, a UTF-16 string through
     * PtpStringReader, and a 4-byte protocol version, advancing the buffer's position. The byte
     * order is whatever the caller set on the buffer. Too few bytes for the fixed-size fields
     * makes the ByteBuffer getters throw BufferUnderflowException.
     */
    public static InitCommandAckPacket parse(final ByteBuffer byteBuffer) {
        final int connectionNumber = byteBuffer.getInt();
        final byte[] guidBytes = new byte[16];
        byteBuffer.get(guidBytes);
        final UUID guid = UuidUtil.fromBytes(guidBytes);
        final String friendlyName = PtpStringReader.readUtf16String(byteBuffer);
        final int protocolVersion = byteBuffer.getInt();
        // Logs on every parse, without the loggable guard used by the other packets.
        PtpLogger.logValues(connectionNumber, guid.toString(), friendlyName, ValueFormatter.toHex(protocolVersion));
        return new InitCommandAckPacket(connectionNumber, guid, friendlyName, protocolVersion);
    }

    public int getConnectionNumber() {
        return connectionNumber;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public UUID getGuid() {
        return guid;
    }
}
