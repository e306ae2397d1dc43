package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.PtpStringReader;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PTP/IP packet rules: framing, lengths, little-endian fields, and a bad packet's error path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PacketTest {

    private static ByteBuffer le(int... bytes) {
        ByteBuffer b = ByteBuffer.allocate(bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int x : bytes) {
            b.put((byte) x);
        }
        b.flip();
        return b;
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }

    @Test
    public void operationRequestIsFramedLittleEndian() {
        byte[] sent = bytes(new OperationRequestPacket(DataPhase.DataOutPhase, OperationCode.SDIO_ControlDevice,
                7, new int[]{0xD2C1, 1}).toBuffer());
        assertArrayEquals(new byte[]{
                26, 0, 0, 0, 6, 0, 0, 0,            // length 8 + 10 + 2 * 4, type OperationRequest
                2, 0, 0, 0, 0x07, (byte) 0x92,      // data-out phase, operation 0x9207
                7, 0, 0, 0,                         // transaction id
                (byte) 0xC1, (byte) 0xD2, 0, 0, 1, 0, 0, 0}, sent);
    }

    @Test
    public void initCommandRequestCountsGuidNameAndVersion() {
        UUID guid = new UUID(0x0102030405060708L, 0x090A0B0C0D0E0F10L);
        byte[] sent = bytes(new InitCommandRequestPacket(guid, "ab", 0x10000).toBuffer());
        assertEquals(8 + 16 + 6 + 4, sent.length);
        assertArrayEquals(new byte[]{34, 0, 0, 0, 1, 0, 0, 0, 1, 2}, Arrays.copyOf(sent, 10));
        assertArrayEquals(new byte[]{'a', 0, 'b', 0, 0, 0, 0, 0, 1, 0}, Arrays.copyOfRange(sent, 24, 34));
    }

    @Test
    public void repliesAreReadUnsigned() {
        OperationResponsePacket response = OperationResponsePacket.parse(le(0x01, 0x20, 9, 0, 0, 0));
        assertEquals(ResponseCode.OK, response.getResponseCode());
        assertEquals(9, response.getTransactionId());

        EventPacket event = EventPacket.parse(le(0x03, 0xC2, 0, 0, 0, 0, 0x07, 0x50, 0, 0));
        assertEquals(EventCode.SDIE_ObjectPropChanged, event.getEventCode());
        assertEquals(Arrays.asList(0x5007), event.getParams());

        StartDataPacket start = StartDataPacket.parse(le(9, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0));
        assertEquals(0x100000100L, start.getTotalLength());
    }

    @Test(expected = BufferUnderflowException.class)
    public void dataLongerThanReceivedIsRefused() {
        // the header claims 8 payload bytes after the transaction id, only 2 arrived
        DataPacket.parse(20, le(1, 0, 0, 0, 0xAA, 0xBB));
    }

    @Test
    public void unknownPacketTypeIsInvalid() {
        assertEquals(PacketType.InvalidValue, PacketType.fromCode(0x0B0B));
        assertEquals(PacketType.EndDataPacket, PacketType.fromCode(12));
    }

    @Test
    public void ptpStringsFollowOneAnother() {
        // "ab" as count 3 (NUL included), then "c" as count 2
        ByteBuffer in = le(3, 'a', 0, 'b', 0, 0, 0, 2, 'c', 0, 0, 0);
        assertEquals("ab", PtpStringReader.readPtpString(in));
        assertEquals("c", PtpStringReader.readPtpString(in));
        assertEquals(0, in.remaining());
    }
}
