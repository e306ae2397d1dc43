/*
 * Collects a focal marker info dataset from one queued operation and hands the parsed result to a
 * single callback. get stores the callback and enqueues a GetFocalMarkerInfoOperation that reports
 * back to this object. The transaction delivers the payload through onData in chunks and finishes
 * with onSuccess or onError. onSuccess flips the collected little-endian buffer and parses it with
 * FocalMarkerInfoDataset.parse. The callback is never cleared, so each instance serves only one
 * request.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker;

import com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker.data.FocalMarkerInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetFocalMarkerInfoOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Get focal marker info with operation queue
 */
class FocalMarkerInfoGetter extends ToggleComponent
        implements OperationTransaction.ResponseCallback {

   private final OperationQueue queue;

    /** Callback */
    private Callback callback;

    /*
     * Buffer for focal marker dataset
     */
    private ByteBuffer buffer;

    /*
     * Constructor
     */
    public FocalMarkerInfoGetter(OperationQueue queue) {
        PtpLogger.logMethod();
        this.queue = queue;
    }

    /*
     * Get focal marker info
     */
    public void get(Callback callback) {

        // The assertion passes only while no callback is stored, so a second get on the same
        // instance returns here and enqueues nothing.
        if (!Assertions.assertNull(this.callback, "mFocalMarkerGetterCallback")) {
            return;
        }
        PtpLogger.logMethod();
        this.callback = callback;

        queue.enqueue(GetFocalMarkerInfoOperation.create(this));
    }

    /*
     * To be called when focal marker getting succeeded
     */
    @Override
    public void onSuccess(OperationCode code) {

        PtpLogger.logMethod();
        // Growth is capped at the declared size, so if fewer bytes arrived than the buffer holds,
        // position stays below capacity and this check reports it.
        Assertions.assertFalse(buffer.position() != buffer.capacity(),
                "mSDIFocalMarkerInfoDataset.position()[" + buffer.position() + "] != "
                        + "mSDIFocalMarkerInfoDataset.capacity()[" + buffer.capacity() + "]");
        ((Buffer) buffer).flip();
        // After the flip, limit marks the end of the received data and position is zero, so
        // parsing starts at the first byte.
        try {
            callback.onDataset(FocalMarkerInfoDataset.parse(buffer));
        } catch (BufferUnderflowException e) {
            PtpLogger.debug(e.toString());
            // A payload shorter than the layout parse expects throws BufferUnderflowException,
            // which reaches the callback as InvalidParameter instead of a dataset.
            callback.onError(ResponseCode.InvalidParameter);
        }
    }

    /*
     * To be called when focal marker getting failed
     */
    @Override
    public void onError(OperationCode code, ResponseCode responseCode) {

        PtpLogger.logValues(responseCode);
        callback.onError(responseCode);
    }

    /*
     * To be called when data received.
     */
    @Override
    public void onData(OperationCode code, long offset, long size, byte[] data) {

        PtpLogger.logValues(offset, size);
        if (buffer == null) {
            buffer = ByteBuffer.allocate(0);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // Drops a chunk if size is negative, too large for an int-indexed buffer, or smaller than
        // the stored bytes plus this chunk. This check also keeps the int cast below in range.
        if (size < 0 || size > Integer.MAX_VALUE || data.length > size - buffer.position()) {
            PtpLogger.debug("Unexpected data size: " + size);
            return;
        }
        if (data.length > buffer.remaining()) {
            // Grows to the larger of double the capacity and what this chunk needs, capped at
            // size. With size 1000, chunks of 100, 200 and 700 give capacities 100, 300 and then
            // 1000.
            buffer = grow(buffer, (int) Math.min(size,
                    Math.max(2L * buffer.capacity(), (long) buffer.position() + data.length)));
        }
        buffer.put(data);
    }

    /*
     * Copy received data into a larger buffer
     */
    private static ByteBuffer grow(ByteBuffer buffer, int capacity) {
        ByteBuffer grown = ByteBuffer.allocate(capacity);
        grown.order(buffer.order());
        ((Buffer) buffer).flip();
        // The flip limits the copy to the bytes written so far, and the new buffer's position ends
        // right after them, ready for the next put.
        grown.put(buffer);
        return grown;
    }

    /**
     * Listener of FocalMarkerInfoGetter
     */
    public interface Callback {

        /**
         * Called when parsing of focal marker info is completed.
         */
        void onDataset(final FocalMarkerInfoDataset data);

        /**
         * Called when an error occurred
         *
         * @param responseCode Error response code
         */
        void onError(final ResponseCode responseCode);
    }
}
