/*
 * Queues a get-extended-device-info operation and collects its data phase into one buffer.
 * Responses go to the callback passed in, which in TransactionManager forwards onData and
 * onSuccess back here. Once onSuccess has flipped the buffer, getDataBuffer returns the received
 * bytes, little-endian and readable from position zero.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetExtDeviceInfoOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataTransaction extends TransactionHandler {

    private ByteBuffer buffer;

    public DataTransaction(OperationQueue executor, OperationTransaction.ResponseCallback callback) {
        super(executor);

        PtpLogger.logMethod();
        executor.enqueue(GetExtDeviceInfoOperation.create(callback));
    }

    @Override
    public void onData(OperationCode operationCode, long current, long total, byte[] data) {
        PtpLogger.logValues(current, total);

        // Reassignment is needed because growing replaces the buffer with a new one that holds the
        // chunks already stored.
        buffer = ensureCapacity(buffer, total, data.length);

        buffer.put(data);
    }

    private static ByteBuffer ensureCapacity(ByteBuffer target, long total, int length) {
        if (target == null) {
            // An announced total of 200 with a 64-byte chunk allocates 200 at once. A total
            // smaller than the chunk or above Integer.MAX_VALUE falls back to the chunk size.
            int capacity = total >= length && total <= Integer.MAX_VALUE ? (int) total : length;
            target = ByteBuffer.allocate(capacity);
            target.order(ByteOrder.LITTLE_ENDIAN);
        }
        if (target.remaining() < length) {
            long required = (long) target.position() + length;
            if (required > Integer.MAX_VALUE) throw new BufferOverflowException();
            // Both candidates stay within int range, because required above Integer.MAX_VALUE was
            // already rejected, so the cast below cannot overflow.
            long doubled = Math.min((long) target.capacity() * 2, Integer.MAX_VALUE);
            ByteBuffer grown = ByteBuffer.allocate((int) Math.max(required, doubled));
            grown.order(target.order());
            ((Buffer) target).flip();
            grown.put(target);
            target = grown;
        }
        return target;
    }

    /**
     * This must run before getDataBuffer is read, because flip sets the limit to the bytes
     * received and rewinds to zero.
     */
    @Override
    public void onSuccess(OperationCode operationCode) {
        ((Buffer) buffer).flip();
    }

    @Override
    protected ByteBuffer getDataBuffer() {
        return buffer;
    }
}
