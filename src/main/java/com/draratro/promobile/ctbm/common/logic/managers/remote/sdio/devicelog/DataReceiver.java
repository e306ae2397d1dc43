/*
 * Collects a device log that arrives in chunks and hands it to a listener as one little-endian
 * ByteBuffer. startRequest stores the listener and enqueues a get-device-log operation with this
 * object as its callback. The operation then calls onData once per chunk, followed by onSuccess or
 * onError. Chunks build up in one buffer that ensureCapacity grows, and onSuccess flips it so the
 * listener reads from index 0 up to the last byte written.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.devicelog;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DeviceIdType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioGetDeviceLogOperation;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Data (device log) receiver.
 */
public class DataReceiver extends ToggleComponent implements OperationTransaction.ResponseCallback {
    /** The listener. **/
    private Listener listener;
    /** The operation queue. **/
    private final OperationQueue dispatcher;

    private ByteBuffer buffer;

    /**
     * Constructor.
     * @param dispatcher The operation queue.
     */
    public DataReceiver(OperationQueue dispatcher) {
        PtpLogger.logMethod();

        this.dispatcher = dispatcher;
    }

    /**
     * Get the device logs.
     * @param deviceIdType deviceIdType
     * @param listener the listener
     */
    public void startRequest(DeviceIdType deviceIdType, Listener listener) {
        // Guards against a second request on the same instance. The listener is assigned only
        // below, so a later call finds it non-null and returns early when Assertions.assertNull
        // reports false.
        if (!Assertions.assertNull(this.listener, "mDeviceLogCallback")) {
            return;
        }

        PtpLogger.logValues(deviceIdType);

        this.listener = listener;
        dispatcher.enqueue(SdioGetDeviceLogOperation.create(deviceIdType, this));
    }

    /**
     * {@inheritDoc}
     * <p> process device logs.
     */
    @Override
    public void onSuccess(OperationCode operationCode) {
        PtpLogger.logMethod();

        // Switching mode from writing to reading
        ((Buffer) buffer).flip();
        // Needs at least one earlier onData call, since the buffer is created only there. After
        // the flip, the limit equals the total number of bytes received.
        listener.onDataReceived(buffer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);

        listener.onDataFailure(responseCode);
    }

    @Override
    public void onData(OperationCode operationCode, long transferredSize, long size, byte[] data) {
        PtpLogger.logValues(transferredSize, size);

        // The buffer may be replaced by a larger copy, so the field is reassigned before the put.
        buffer = ensureCapacity(buffer, data.length);
        buffer.put(data);
    }

    /**
     * Returns a buffer with room for length more bytes. The first chunk gets a buffer of exactly
     * its own size. Later growth takes the larger of the needed size and double the old capacity,
     * capped at Integer.MAX_VALUE so the doubling cannot overflow int. For example, a full
     * capacity of 8 and a 4-byte chunk give required 12 and max(12, 16) = 16. Totals past
     * Integer.MAX_VALUE throw BufferOverflowException.
     */
    private static ByteBuffer ensureCapacity(ByteBuffer current, int length) {
        if (current == null) {
            ByteBuffer created = ByteBuffer.allocate(length);
            // ByteBuffer.allocate always starts in big-endian order, so each new buffer is
            // switched to little-endian explicitly.
            created.order(ByteOrder.LITTLE_ENDIAN);
            return created;
        }
        if (current.remaining() >= length) {
            return current;
        }
        long required = (long) current.position() + length;
        if (required > Integer.MAX_VALUE) {
            throw new BufferOverflowException();
        }
        int capacity = (int) Math.min(Integer.MAX_VALUE, Math.max(required, (long) current.capacity() * 2));
        ByteBuffer grown = ByteBuffer.allocate(capacity);
        grown.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) current).flip();
        // The flip limits the old buffer to its written bytes, so only those are copied. The grown
        // buffer ends up positioned just after them, ready for the next put.
        grown.put(current);
        return grown;
    }

    /**
     * Listener interface.
     */
    public interface Listener {
        /**
         * Called with the response code of a failed request.
         */
        void onDataFailure(ResponseCode responseCode);

        /**
         * Receives the flipped buffer, which holds every chunk in arrival order.
         */
        void onDataReceived(ByteBuffer buffer);
    }
}
