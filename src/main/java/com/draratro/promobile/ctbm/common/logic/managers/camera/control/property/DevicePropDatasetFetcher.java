/*
 * Runs one SdioGetAllExtDevicePropInfo operation through the operation queue and turns its data
 * phase into a parsed property map. requestDataset records the listener and enqueues the operation
 * with this object as the callback. Each onData chunk is appended to a little-endian ByteBuffer
 * that grows as needed. onSuccess flips that buffer and hands the result of
 * DevicePropInfo.parseDataset to the listener, while onError forwards the response code. The
 * listener field is never cleared, so an instance serves a single request.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.control.property;

import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioGetAllExtDevicePropInfoOperation;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

/**
 * Call SDIOGetAllExtDevicePropInfo operation to get DeviceProperties dataset.
 */
class DevicePropDatasetFetcher extends ToggleComponent implements OperationTransaction.ResponseCallback {

    public interface DatasetListener {
        void onDataset(LinkedHashMap<DevicePropCode, DevicePropInfo> dataset);
        void onError(ResponseCode responseCode);
    }

    /**
     * Set once by requestDataset; it also marks that a request has already been made.
     */
    private DatasetListener listener;
    private final OperationQueue session;
    /**
     * Null until the first onData call; it then accumulates the whole dataset.
     */
    private ByteBuffer buffer;

    public DevicePropDatasetFetcher(OperationQueue session) {
        PtpLogger.logMethod();
        this.session = session;
    }

    public void requestDataset(boolean isDiff, DatasetListener listener) {
        // Proceeds only when assertNull reports the listener unset, so a second call on the same
        // instance is refused.
        if (!Assertions.assertNull(this.listener, "mDevicePropertyCallback")) {
            return;
        }
        PtpLogger.logValues(isDiff);
        this.listener = listener;
        session.enqueue(SdioGetAllExtDevicePropInfoOperation.create(isDiff, this));
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
        PtpLogger.logMethod();
        // Checks that the bytes written fill the buffer exactly before parsing.
        Assertions.assertTrue(buffer.position() == buffer.capacity(),
                "mDevicePropInfoDataset.position()[" + buffer.position()
                        + "] == mDevicePropInfoDataset.capacity()[" + buffer.capacity() + "]");
        ((Buffer) buffer).flip();
        listener.onDataset(DevicePropInfo.parseDataset(buffer));
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);
        listener.onError(responseCode);
    }

    @Override
    public void onData(OperationCode operationCode, long offset, long length, byte[] temp) {
        PtpLogger.logValues(offset, length);
        if (buffer == null) {
            // On the first chunk, capacity is the chunk size, or length if that is smaller, with a
            // negative length treated as 0. ensureCapacity grows it afterwards.
            buffer = ByteBuffer.allocate((int) Math.min(Math.max(length, 0L), (long) temp.length));
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        ensureCapacity(length, temp.length);
        buffer.put(temp);
    }

    /**
     * Grows the buffer to at least position plus the chunk size, doubling capacity toward the
     * announced total length but not beyond it unless the chunk needs more.
     */
    private void ensureCapacity(long length, int needed) {
        long required = (long) buffer.position() + needed;
        if (required <= buffer.capacity()) {
            return;
        }
        // A buffer larger than an int can index cannot be allocated.
        if (required > Integer.MAX_VALUE) {
            throw new BufferOverflowException();
        }
        // Example: length 1000 arriving in chunks of 400, 400 and 200. Capacity starts at 400; the
        // second chunk needs 800 and gets max(800, min(1000, 800)) = 800; the third needs 1000 and
        // gets max(1000, min(1000, 1600)) = 1000.
        long target = Math.max(required, Math.min(length, 2L * buffer.capacity()));
        ByteBuffer grown = ByteBuffer.allocate((int) Math.min(target, (long) Integer.MAX_VALUE));
        grown.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).flip();
        // The old buffer was just flipped, so put copies exactly the bytes written, and grown's
        // position ends right after them, ready for the next append.
        grown.put(buffer);
        buffer = grown;
    }
}
