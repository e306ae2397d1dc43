package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Decodes an operation response. Parse reads an unsigned 16-bit response code, a transaction id
 * and up to five 4-byte parameters. The instance keeps only the code and the id, and the
 * parameters are used only for sizing and logging.
 */
public class OperationResponsePacket extends Packet {
    private final static boolean loggable = Log.isLoggable(OperationResponsePacket.class.getSimpleName(), Log.DEBUG);
    private final ResponseCode responseCode;
    private final int transactionId;

    private OperationResponsePacket(final ResponseCode responseCode, final int transactionId, final List<Integer> parameters) {
        // The size is 2 bytes for the code and 4 for the transaction id, plus 4 per parameter, so
        // two parameters give 14. The parameter list is not stored.
        super(6 + (4 * parameters.size()), PacketType.OperationResponsePacket);
        if (loggable) PtpLogger.logValues(responseCode, transactionId, parameters);
        this.responseCode = responseCode;
        this.transactionId = transactionId;
    }

    public static OperationResponsePacket parse(final ByteBuffer byteBuffer) {
        // The 0xFFFF mask turns the signed short into an unsigned value, so 0x8001, read as
        // -32767, becomes 32769 before the lookup.
        final ResponseCode responseCode = ResponseCode.fromCode(byteBuffer.getShort() & 0xFFFF);
        final int transactionId = byteBuffer.getInt();
        final List<Integer> parameters = new LinkedList<>();
        // Each check only asks whether any byte remains, not whether four do. With 1 to 3 bytes
        // left, getInt throws BufferUnderflowException. Bytes after a fifth parameter are left
        // unread.
        if (byteBuffer.remaining() != 0) {
            parameters.add(byteBuffer.getInt());
        }
        if (byteBuffer.remaining() != 0) {
            parameters.add(byteBuffer.getInt());
        }
        if (byteBuffer.remaining() != 0) {
            parameters.add(byteBuffer.getInt());
        }
        if (byteBuffer.remaining() != 0) {
            parameters.add(byteBuffer.getInt());
        }
        if (byteBuffer.remaining() != 0) {
            parameters.add(byteBuffer.getInt());
        }
        if (loggable) PtpLogger.logValues(responseCode, transactionId, parameters);
        return new OperationResponsePacket(responseCode, transactionId, parameters);
    }

    public ResponseCode getResponseCode() {
        if (loggable) PtpLogger.logValues(responseCode);
        return responseCode;
    }

    public int getTransactionId() {
        if (loggable) PtpLogger.logValues(transactionId);
        return transactionId;
    }
}
