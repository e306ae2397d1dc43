/*
 * Fetches the device's storage ID list. Setting the callback queues a GetStorageIDsRequest with
 * this object as its response callback. onData appends each data chunk to a growing little-endian
 * buffer, and onSuccess flips that buffer, logs its bytes as hex and parses it into a StorageIdSet
 * for the callback. Errors reach the callback with only the response code.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import androidx.annotation.NonNull;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetStorageIDsRequest;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ObjectDataReader
        extends ToggleComponent
        implements OperationTransaction.ResponseCallback {

    public interface Callback {
        void onStorageIds(@NonNull StorageIdSet storageIds);
        void onError(@NonNull final ResponseCode responseCode);
    }

    private final OperationQueue executor;

    /**
     * Collects data-phase bytes across onData calls. It is null until the first chunk arrives, so
     * a success with no data reports nothing to the callback.
     */
    private ByteBuffer buffer;

    private Callback callback;

    public ObjectDataReader(@NonNull final OperationQueue transactionExecutor) {
        executor = transactionExecutor;
    }

    public void setCallback(@NonNull final Callback callback) {
        PtpLogger.logMethod();
        this.callback = callback;
        // The callback is stored before the request is queued, so it is already in place when a
        // reply reaches onSuccess or onError.
        GetStorageIDsRequest request = GetStorageIDsRequest.factory.create(this);
        executor.enqueueIfAbsent(request);
    }

    @Override
    public void onSuccess(@NonNull OperationCode operationCode) {
        PtpLogger.logValues(operationCode);
        if (buffer != null) {
            // Flip sets the limit to the bytes written and rewinds to position zero, so
            // StorageIdSet parsing reads the data from its start.
            buffer.flip();
            byte[] data = buffer.array();
            {
                StringBuffer result = new StringBuffer();
                for (byte b : data) {
                    String oneByte = String.format("%02X", b);
                    result.append(oneByte);
                    result.append(", ");
                }
                PtpLogger.logValues(result.toString());
            }
            if (callback != null) {
                StorageIdSet storageIDSet = StorageIdSet.FACTORY.parse(buffer);
                callback.onStorageIds(storageIDSet);
            }
        }
    }

    @Override
    public void onError(@NonNull OperationCode operationCode, @NonNull ResponseCode responseCode) {
        PtpLogger.logValues(operationCode, responseCode);
        if (callback != null) {
            callback.onError(responseCode);
        }
    }

    @Override
    public void onData(@NonNull OperationCode code, long currentPosition, long length, byte[] data) {
        PtpLogger.logValues(code, currentPosition, length, data);
        if (data != null) {
            if (buffer == null) {
                // The first chunk sizes the buffer exactly and later chunks grow it through
                // ensureCapacity. Little-endian order matters because the parser reads multi-byte
                // counts and codes from this buffer.
                buffer = ByteBuffer.allocate(data.length);
                if (buffer != null) {
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            if (buffer != null) {
                buffer = ensureCapacity(buffer, data.length);
                buffer.put(data);
            }
        }
    }

    private static ByteBuffer ensureCapacity(@NonNull final ByteBuffer current, final int additional) {
        if (current.remaining() >= additional) {
            return current;
        }
        // The new capacity covers at least the bytes needed and at least double the old capacity.
        // For example, with capacity 4 fully written and 3 more bytes coming, it is max(4 + 3, 8)
        // = 8.
        int capacity = Math.max(current.position() + additional, current.capacity() * 2);
        ByteBuffer grown = ByteBuffer.allocate(capacity);
        grown.order(current.order());
        // Flipping exposes only the written bytes, so put copies positions 0 to position - 1. The
        // new buffer is left positioned right after them, ready for the next append.
        current.flip();
        grown.put(current);
        return grown;
    }
}
