/*
 * Runs one get-lens-information operation for a focus unit and returns the parsed table to a
 * caller. fetch records the unit and callback, then queues the operation with this object as its
 * response callback. onData collects the incoming chunks in a little-endian buffer, onSuccess
 * flips that buffer into FocusTable.parse, and onError forwards the response code instead.
 */
package com.draratro.promobile.ctbm.common.logic.managers.lens;

import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusTable;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FollowFocusUnit;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetLensInformationOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class LensInformationFetcher extends ToggleComponent implements OperationTransaction.ResponseCallback {

    private final OperationQueue executor;
    private ByteBuffer dataBuffer;
    private FollowFocusUnit lens;
    private LensFetchCallback callback;

    public LensInformationFetcher(OperationQueue executer) {
        PtpLogger.logMethod();

        this.executor = executer;
    }

    public void fetch(FollowFocusUnit lens, LensFetchCallback callback) {
        // callback is never cleared, so this check turns away any second fetch on the same
        // instance.
        if (!Assertions.assertNull(this.callback, "mLensInformationCallback")) return;

        PtpLogger.logValues(lens);

        this.lens = lens;
        this.callback = callback;

        executor.enqueue(GetLensInformationOperation.create(lens, this));
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
        PtpLogger.logMethod();

        Assertions.assertFalse(dataBuffer.position() != dataBuffer.capacity(),
                "mLensInformationDataset.position()["+ dataBuffer.position() +"] != mLensInformationDataset.capacity()["+ dataBuffer.capacity() +"]");
        ((Buffer) dataBuffer).flip();

        callback.onLensInformation(lens, FocusTable.parse(dataBuffer));
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);

        callback.onEvent(responseCode);
    }

    @Override
    public void onData(OperationCode operationCode, long current, long total, byte[] data) {
        PtpLogger.logValues(current, total);

        // Reassignment is needed because ensureCapacity may return a new, larger buffer that
        // already holds the earlier chunks.
        dataBuffer = ensureCapacity(dataBuffer, total, data.length);

        dataBuffer.put(data);
    }

    private static ByteBuffer ensureCapacity(ByteBuffer target, long total, int length) {
        if (target == null) {
            // Uses the announced total when it covers this chunk and fits an int, otherwise just
            // the chunk length. For example, a total of 1000 with a 400-byte chunk allocates 1000,
            // and a total of 0 with a 512-byte chunk allocates 512.
            int capacity = total >= length && total <= Integer.MAX_VALUE ? (int) total : length;
            target = ByteBuffer.allocate(capacity);
            target.order(ByteOrder.LITTLE_ENDIAN);
        }
        if (target.remaining() < length) {
            long required = (long) target.position() + length;
            if (required > Integer.MAX_VALUE) throw new BufferOverflowException();
            long doubled = Math.min((long) target.capacity() * 2, Integer.MAX_VALUE);
            // Allocates the larger of what is needed and double the old capacity. For example, a
            // full 512-byte buffer receiving a 300-byte chunk needs 812 and doubles to 1024, so
            // 1024 is allocated.
            ByteBuffer grown = ByteBuffer.allocate((int) Math.max(required, doubled));
            grown.order(target.order());
            ((Buffer) target).flip();
            grown.put(target);
            target = grown;
        }
        return target;
    }

    /**
     * Receives either the parsed table for the requested unit or the response code of a failed
     * operation.
     */
    public interface LensFetchCallback {
        void onLensInformation(FollowFocusUnit lensIn, FocusTable result);

        void onEvent(ResponseCode event);
    }
}
