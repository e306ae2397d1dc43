/*
 * Receives one object in parts over a queue of partial-object requests, reporting progress to a
 * listener. onData collects each data phase into a fresh little-endian buffer; on success, unless
 * cancelled, the buffer is flipped and appendChunk adds its size to bytesReceived and passes the
 * bytes on. If bytesReceived equals totalLength the listener gets onFinished; if it is smaller, a
 * new request is queued at offset bytesReceived. For example, with totalLength 10 and a first part
 * of 4 bytes, the next request starts at offset 4. Errors go to onFailed, with GeneralError
 * substituted for a null response code.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetPartialLargeObjectOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectKind;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ObjectDataReceiver extends ToggleComponent implements OperationTransaction.ResponseCallback {
    private ByteBuffer buffer;
    private final OperationQueue executor;
    private Listener listener;

    public interface Listener {
        void onData(int objectHandle, long bytesReceived, long totalLength, byte[] data);

        void onFailed(int objectHandle, ResponseCode responseCode);

        void onFinished(int objectHandle);
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        PtpLogger.logValues(operationCode, responseCode);
        Listener listenerRef = this.listener;
        if(listenerRef != null) {
            listenerRef.onFailed(this.transactionId, responseCode != null ? responseCode : ResponseCode.GeneralError);
        }
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
        PtpLogger.logValues(operationCode);

        // Cancellation is only checked when a part completes, so a part already in flight finishes
        // and is then reported as TransactionCanceled instead of being delivered.
        if(this.cancelled.get()) {
            Listener listenerRef = this.listener;
            if(listenerRef != null) {
                listenerRef.onFailed(this.transactionId, ResponseCode.TransactionCanceled);
            }
        } else {
             ByteBuffer byteBuffer = this.buffer;
             if(byteBuffer != null) {
                 ((Buffer) byteBuffer).flip();
                 // The flip must come before appendChunk so the buffer is switched to reading
                 // before its bytes are handed on.
                 boolean appendBuffer = (this.appendChunk(byteBuffer));
                 if(appendBuffer) {
                      // When totalLength is smaller than bytesReceived, neither branch runs and
                      // the listener hears nothing further.
                      if(this.bytesReceived == this.totalLength) {
                          Listener listenerRef = this.listener;
                          if(listenerRef != null) {
                             listenerRef.onFinished(this.transactionId);
                          }
                      } else if(this.bytesReceived < this.totalLength) {
                          this.requestNextChunk();
                      }
                 } else {
                     Listener listenerRef = this.listener;
                     if(listenerRef != null) {
                         listenerRef.onFailed(this.transactionId, ResponseCode.IncompleteTransfer);
                     }
                 }
             }
        }

    }

    @Override
    public void onData(OperationCode operationCode, long index, long length, byte[] byteArray) {
        PtpLogger.logValues(operationCode, index, length, byteArray);
        if(byteArray != null) {
            if(this.buffer == null) {
                    // Sized from the first data chunk's length; the buffer is reset to null before
                    // each new request, so every part gets its own allocation.
                    this.buffer = ByteBuffer.allocate((int)length);
                    if(this.buffer != null) {
                        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
                    }
            }
            ByteBuffer byteBuffer = this.buffer;
            if(byteBuffer != null) {
                byteBuffer.put(byteArray);
            }
        }
    }

    /**
     * Counts the whole backing array, that is the capacity set from the first chunk's length, not
     * just the bytes written, and the listener receives that same full array together with the
     * running total.
     */
    private final boolean appendChunk(ByteBuffer buffer) {
        boolean result = false;
        if(buffer != null) {
            byte[] byteArray = buffer.array();
            Intrinsics.checkExpressionValueIsNotNull(byteArray, "buffer.array()");
            this.bytesReceived += (long)byteArray.length;
            Listener listenerRef = this.listener;
            if(listenerRef != null) {
                listenerRef.onData(this.transactionId, this.bytesReceived, this.totalLength, byteArray);
            }

            Object[] var = new Object[]{String.valueOf(this.bytesReceived) + " / " + this.totalLength};
            PtpLogger.logValues(var);
            result = true;
        }
        return result;
    }

    // Requests the next part of the object, starting at the number of bytes received so far.
    private final void requestNextChunk() {
        // Clearing the buffer makes the next onData allocate a new one instead of appending to the
        // part already delivered.
        this.buffer = null;
        long remaining = this.bytesReceived;
        long nextChunkSize = remaining;
        // The 64-bit offset is split into low and high 32-bit words; for example an offset of
        // 0x100000004 is sent as low 4 and high 1.
        this.executor.enqueue(GetPartialLargeObjectOperation.factory.create(this.transactionId, (int)nextChunkSize, (int)(nextChunkSize >>> 32), 0x300000, this));
    }

    public ObjectDataReceiver(OperationQueue transactionExecutor) {
        super();
        Intrinsics.checkParameterIsNotNull(transactionExecutor, "transactionExecutor");
        this.executor = transactionExecutor;
        this.cancelled = new AtomicBoolean(false);
        // Until another value is set, the listener and the partial-object requests receive
        // ObjectKind.Undefined's code as the object handle.
        this.transactionId = ObjectKind.Undefined.getCode();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new ObjectDataReceiver.Companion(null);
    }

    /**
     * Running total over all parts; it is compared with totalLength to choose between finishing
     * and requesting more.
     */
    private long bytesReceived;
    private final AtomicBoolean cancelled;
    private long totalLength;
    private int transactionId;
}
