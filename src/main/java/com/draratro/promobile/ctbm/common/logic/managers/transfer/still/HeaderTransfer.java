package com.draratro.promobile.ctbm.common.logic.managers.transfer.still;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetObjectInfoRequest;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectKind;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is responsible to send the GetObjectInfo request and read the response.
 *
 */
public class HeaderTransfer extends StillTransfer {
    /**
     * Incoming header data will be stored here.
     */
    private ByteBuffer buffer;

    /**
     * Constructor
     * @param session An active PTP session
     * @param ctm The ctm who created this transfer
     * @param cancellationFlag Transfer cancellation flag
     */
    public HeaderTransfer(OperationQueue session, StillTransferManager ctm, AtomicBoolean cancellationFlag) {
        super(session, ctm, cancellationFlag);
        PtpLogger.logMethod();

        // The request is enqueued as soon as the stage is built. The reply arrives through onData,
        // possibly in several pieces.
        session.enqueue(GetObjectInfoRequest.create(ObjectKind.Still.getCode(), ctm));
    }

    @Override
    public void onData(OperationCode code, long length, long lengthTotal, byte[] val) {
        PtpLogger.logValues(code, length, lengthTotal);

        // The buffer stays null until the first piece arrives.
        ensureCapacity(val.length, lengthTotal); // lazy allocate buffer

        buffer.put(val);
    }

    /**
     * Makes sure the header buffer can take the given number of additional bytes.
     * The buffer grows with the data actually received, up to the announced total size.
     *
     * @param additional Number of bytes to be added
     * @param lengthTotal Announced total size of the header data
     */
    private void ensureCapacity(int additional, long lengthTotal) {
        // Fast path: the existing buffer already has room for this piece.
        if (buffer != null && buffer.remaining() >= additional) {
            return;
        }

        int capacity = buffer == null ? 0 : buffer.capacity();
        long required = (long) (buffer == null ? 0 : buffer.position()) + additional;
        // Capacity doubles, but is capped at the announced total. Example with a total of 300:
        // pieces of 100, 150 and 50 give capacities 100, 250 (max of 250 and 200), then 300 (500
        // capped).
        long target = Math.max(required, (long) capacity * 2);
        // If the announced total is below what is already needed, it is ignored, so received bytes
        // are never cut off.
        if (lengthTotal >= required) {
            target = Math.min(target, lengthTotal);
        }
        // ByteBuffer.allocate takes an int, so the target is bounded by Integer.MAX_VALUE.
        target = Math.min(target, Integer.MAX_VALUE);

        ByteBuffer grown = ByteBuffer.allocate((int) target);
        // ImageInfo reads multi-byte fields in this buffer's byte order.
        grown.order(ByteOrder.LITTLE_ENDIAN);
        if (buffer != null) {
            ((Buffer) buffer).flip();
            grown.put(buffer);
        }
        buffer = grown;
    }

    @Override
    public void onSuccess(OperationCode code) {
        PtpLogger.logValues(code);

        ((Buffer) buffer).flip();
    }

    @Override
    public StillTransfer nextStage() {
        // An empty header ends the sequence without a chunk stage.
        if (buffer.limit() == 0) {
            return null;
        }

        // The buffer was flipped in onSuccess, so parsing starts at its first byte.
        return new ChunkTransfer(session, buffer, manager, cancelled);
    }
}
