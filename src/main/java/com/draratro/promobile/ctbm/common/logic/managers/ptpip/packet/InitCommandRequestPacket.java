/*
 * Builds an InitCommandRequest payload from a GUID, a friendly name and a protocol version. The
 * constructor computes the payload size up front, and toBuffer writes the bytes in the same
 * layout.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.UuidUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class InitCommandRequestPacket extends Packet {
    private final static Charset utf16Charset = Charset.forName("UTF-16LE");
    private final UUID guid;
    private final String friendlyName;
    private final int protocolVersion;

    public InitCommandRequestPacket(
            final UUID guid,
            final String friendlyName,
            final int protocolVersion) {

        // The size is 16 GUID bytes, the UTF-16LE name plus a 2-byte terminator, and a 4-byte
        // version. For the name "Cam" that is 16 + 8 + 4 = 28.
        super(16 + encodedNameLength(friendlyName) + 4, PacketType.InitCommandRequestPacket);
        // Counts chars plus a terminator against 40. Construction continues whatever the check
        // returns.
        Assertions.assertTrue(friendlyName.length() + 1 <= 40, "friendlyName.length() + 1 <= sMaxFriendlyNameLength");
        this.guid = guid;
        this.friendlyName = friendlyName;
        this.protocolVersion = protocolVersion;
    }

    private static int encodedNameLength(final String friendlyName) {
        // UTF-16LE writes no byte-order mark, so each char takes 2 bytes. The extra 2 bytes match
        // the null char that toBuffer writes with putChar.
        int result =  friendlyName.getBytes(utf16Charset).length + 2;
        PtpLogger.logValues(result);
        return result;
    }

    @Override
    public ByteBuffer toBuffer() {
        final ByteBuffer byteBuffer = super.toBuffer();
        byteBuffer.put(UuidUtil.toBytes(guid));
        // The name bytes, then the null char, then the version must follow the order that sized
        // the payload in the constructor.
        byteBuffer.put(friendlyName.getBytes(utf16Charset));
        byteBuffer.putChar('\0');
        byteBuffer.putInt(protocolVersion);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
