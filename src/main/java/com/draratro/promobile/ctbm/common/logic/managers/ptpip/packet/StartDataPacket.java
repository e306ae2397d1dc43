/*
 * Carries a StartData payload made of a transaction id and a total length. toBuffer writes these
 * after the base output, and parse reads them back in the same order.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class StartDataPacket extends Packet {
    private final static boolean loggable = Log.isLoggable(StartDataPacket.class.getSimpleName(), Log.DEBUG);
    private final int transactionId;
    private final long totalLength;

    public StartDataPacket(final int transactionId, final long totalLength) {
        // 12 bytes is 4 for the int transaction id and 8 for the long total length.
        super(12, PacketType.StartDataPacket);
        if (loggable) PtpLogger.logValues(transactionId, totalLength);
        this.transactionId = transactionId;
        this.totalLength = totalLength;
    }

    @Override
    public ByteBuffer toBuffer() {
        final ByteBuffer byteBuffer = super.toBuffer();
        byteBuffer.putInt(transactionId);
        byteBuffer.putLong(totalLength);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }

    public long getTotalLength() {
        if (loggable) PtpLogger.logValues(totalLength);
        return totalLength;
    }

    public static StartDataPacket parse(final ByteBuffer byteBuffer) {
        final int transactionId = byteBuffer.getInt();
        // Reads the length as a signed 64-bit value. Together the two reads advance the caller's
        // buffer by 12 bytes, past the payload.
        final long totalLength = byteBuffer.getLong();
        if (loggable) PtpLogger.logValues(transactionId, totalLength);
        return new StartDataPacket(transactionId, totalLength);
    }
}
