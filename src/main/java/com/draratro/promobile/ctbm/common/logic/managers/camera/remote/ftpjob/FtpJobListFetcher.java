/*
 * Fetches an FTP job list through one queued operation and passes the parsed list to a single
 * callback. fetch records the callback and the all flag, then enqueues a GetFtpJobListOperation
 * built with both. Chunks arrive through onData into a growing little-endian buffer. onSuccess
 * flips that buffer and hands the result of FtpJobList.parse to the callback, along with the same
 * all flag, so the caller knows which request the list answers. The callback is never cleared, so
 * an instance handles only one fetch.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.ftpjob;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetFtpJobListOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Get ftp job list with operation queue
 */
class FtpJobListFetcher extends ToggleComponent
        implements OperationTransaction.ResponseCallback {

    private final OperationQueue queue;

    /*
     * Buffer of ftp job list
     */
    private ByteBuffer buffer;

    /*
     * Callback
     */
    private Callback callback;

    /*
     * Flag of getting all jobs.
     */
    private boolean all;

    /*
     * Constructor
     */
    public FtpJobListFetcher(OperationQueue queue) {
        PtpLogger.logMethod();
        this.queue = queue;
    }

    /*
     * Get job list
     */
    public void fetch(boolean all, Callback callback) {

        // A stored callback means this fetcher was already used, so the call returns without
        // enqueueing.
        if (!Assertions.assertNull(this.callback, "mFtpJobListCallback")) {
            return;
        }

        PtpLogger.logValues(all);
        this.callback = callback;
        // all is kept for onSuccess, which returns it along with the parsed list.
        this.all = all;

        queue.enqueue(GetFtpJobListOperation.create(all, this));
    }

    /*
     * To be called when the operation succeeded
     */
    @Override
    public void onSuccess(OperationCode code) {
        PtpLogger.logMethod();
        // Capacity is capped at the declared size, so any bytes that never arrived leave position
        // below capacity and fail this check.
        Assertions.assertTrue(buffer.position() == buffer.capacity(),
                "mFtpJobListDataset.position()[" + buffer.position() + "] == "
                        + "mFtpJobListDataset.capacity()[" + buffer.capacity() + "]");
        ((Buffer) buffer).flip();
        // After the flip, limit equals the received length and position is zero, so parsing reads
        // the whole payload from its start.
        callback.onJobList(all, FtpJobList.parse(buffer));
    }

    /*
     * To be called when the operation failed
     */
    @Override
    public void onError(OperationCode code, ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);
        callback.onError(responseCode);
    }

    /*
     * Collect received data
     */
    @Override
    public void onData(OperationCode code, long offset, long size, byte[] data) {
        PtpLogger.logValues(offset, size);
        if (buffer == null) {
            buffer = ByteBuffer.allocate(0);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // Rejects a chunk if size is negative, exceeds what an int-indexed buffer can hold, or the
        // chunk would run past the declared size.
        if (size < 0 || size > Integer.MAX_VALUE || data.length > size - buffer.position()) {
            PtpLogger.debug("Unexpected data size: " + size);
            return;
        }
        if (data.length > buffer.remaining()) {
            // With size 50, chunks of 20 and 30 give capacity 20, then min(50, max(40, 50)) = 50,
            // so the buffer ends exactly full.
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
        // allocate returns a big-endian buffer, so the old order is copied to keep later reads
        // little-endian.
        grown.order(buffer.order());
        ((Buffer) buffer).flip();
        // The flip limits the copy to the bytes written so far, and the new buffer's position
        // lands right after them.
        grown.put(buffer);
        return grown;
    }

    /**
     * Listener of FtpJobListFetcher.
     */
    public interface Callback {

        /**
         * To be called when parsing of job list succeeded.
         *
         * @param ftpJobList Ftp job list
         */
        void onJobList(boolean all, final FtpJobList ftpJobList);

        /**
         * To be called when getting jobs failed.
         *
         * @param responseCode Response code
         */
        void onError(final ResponseCode responseCode);
    }
}
