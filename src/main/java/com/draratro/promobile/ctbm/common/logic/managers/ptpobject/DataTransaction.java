/*
 * Base for PTP data transactions that gather the data phase of one operation into a single
 * little-endian buffer. onData allocates the buffer on the first non-null chunk, sized from the
 * length passed with it, and appends every chunk; onSuccess flips the buffer so it can be read
 * from the start through getBuffer. Errors are only logged and leave the buffer untouched.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import kotlin.jvm.internal.Intrinsics;

public abstract class DataTransaction implements OperationTransaction.ResponseCallback {

    private final OperationQueue executor;
    private ByteBuffer buffer;

    @Override
    public void onSuccess(OperationCode operationCode) {
        PtpLogger.logValues(this.getClass().getSimpleName(), operationCode);
        // Flip sets the limit to the bytes written and the position to zero, turning the filled
        // buffer into a readable one.
        if(this.buffer != null) ((Buffer) this.buffer).flip();
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        PtpLogger.logValues(this.getClass().getSimpleName(), operationCode, responseCode);
    }

    @Override
    public void onData(OperationCode operationCode, long index, long length, byte[] byteArray) {
        PtpLogger.logValues(this.getClass().getSimpleName(), operationCode, index, length, byteArray);
        if(byteArray != null) {
            if(this.buffer == null) {
                // Capacity is fixed by the first chunk's length, so all later chunks must fit
                // inside it or put throws BufferOverflowException.
                this.buffer = ByteBuffer.allocate((int)length);
                if(this.buffer != null) {
                    // Makes later getInt, getShort and getLong calls on this buffer decode
                    // little-endian values.
                    this.buffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            if(this.buffer != null) {
                this.buffer.put(byteArray);
            }
        }
    }

    public DataTransaction(OperationQueue transactionExecutor) {
        // Fails at construction on a null executor rather than later when a request is enqueued.
        Intrinsics.checkParameterIsNotNull(transactionExecutor, "transactionExecutor");
        this.executor = transactionExecutor;
    }

    public final OperationQueue getExecutor() {
        return this.executor;
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }
}
