package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Serializes an operation request. The constructor sizes the payload from the parameter count, and
 * toBuffer writes the data-phase code, the operation code, the transaction id and each parameter
 * after the base output, then flips the buffer.
 */
public class OperationRequestPacket extends Packet {
    private final static boolean loggable = Log.isLoggable(OperationRequestPacket.class.getSimpleName(), Log.DEBUG);
    private final DataPhase session;
    private final OperationCode operationCode;
    private final int transactionId;
    private final int[] parameters;

    @Override
    public ByteBuffer toBuffer() {
        final ByteBuffer byteBuffer = super.toBuffer();
        byteBuffer.putInt(session.getCode());
        // Keeps only the low 16 bits of the operation code, so 0x11002 would be written as 0x1002.
        byteBuffer.putShort((short) (operationCode.getCode() & 0xFFFF));
        byteBuffer.putInt(transactionId);
        for (int parameter : parameters) {
            byteBuffer.putInt(parameter);
        }
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }

    public OperationRequestPacket(
            final DataPhase session,
            final OperationCode operationCode,
            final int transactionId,
            final int[] parameters)
    {
        // 10 bytes is 4 for the data phase, 2 for the operation code and 4 for the transaction id,
        // plus 4 per parameter. Three parameters give 22.
        super(10 + 4 * parameters.length, PacketType.OperationRequestPacket);
        if (loggable) PtpLogger.logValues(session, operationCode, transactionId, ValueFormatter.toText(parameters));
        this.session = session;
        this.operationCode = operationCode;
        this.transactionId = transactionId;
        this.parameters = parameters;
    }
}
