/*
 * Makes one caution-info request to the camera and hands the parsed result to a single callback.
 * requestCautionInfo stores the callback and enqueues a SdioGetCautionInfoOperation with this
 * object as its response handler. The reply comes back in chunks through onData, which writes them
 * into a little-endian buffer sized from the first chunk's total length. onSuccess then parses the
 * buffer into a NotificationRecord for the callback, and onError passes on only the response code.
 * An instance serves one request, since both the buffer and the callback are kept after use.
 */
package com.draratro.promobile.ctbm.common.logic.managers.cautions;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.notify.model.NotificationRecord;
import com.draratro.promobile.ctbm.common.logic.managers.notify.model.NotifyCategory;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioGetCautionInfoOperation;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class CautionInfoRequest extends ToggleComponent implements OperationTransaction.ResponseCallback {
    private final OperationQueue session;
    /**
     * Stays null until the first onData call, then is created once with the reported total length.
     */
    private ByteBuffer dataBuffer;  /* Receive Buffer for Caution Info*/
    /**
     * Once set, it is never cleared here. A second requestCautionInfo call on the same instance
     * fails the null assertion and returns without enqueuing.
     */
    private CautionInfoCallback callback;    /* Listener for response data receiver */

    /**
     * Constructor
     *
     */
    public CautionInfoRequest(OperationQueue session) {
        PtpLogger.logMethod();
        this.session = session;
    }

    // Getter interface for response callback
    public interface CautionInfoCallback {
        public void onCautionInfo(NotificationRecord info);
        public void onError(ResponseCode error);
    }

    /**
     * Get the caution info from camera
     * @param cautionCategory : category of caution
     * @param cautionCode : detail caution parameter, category specific
     * @param callback : receiver of the caution info or the error
     */
    public void requestCautionInfo(NotifyCategory cautionCategory, int cautionCode,
            CautionInfoCallback callback) {

        /* resource assertion check */
        if (!Assertions.assertNull(this.callback, "mCautionGetterCallback"))
            return;

        // The category is only logged here. Only the caution code goes into the operation.
        PtpLogger.logValues(cautionCategory, cautionCode);

        // The callback is stored before the operation is enqueued, so any response finds it in
        // place.
        this.callback = callback;
        session.enqueue(SdioGetCautionInfoOperation.create(cautionCode, this));

    }

    /* success, start reading data */
    @Override
    public void onSuccess(OperationCode operationCode) {
        PtpLogger.logMethod();
        // Checks that every announced byte arrived, but the result does not stop the parse. The
        // flip that follows sets the limit to the bytes written and the position to zero, so read
        // starts at the first byte.
        Assertions.assertTrue(dataBuffer.position() == dataBuffer.capacity(),
                "mCautionInfoDataset.position()[" + dataBuffer.position() + "] == " +
                        "mCautionInfoDataset.capacity()[" + dataBuffer.capacity() + "]");

        /* flip buffer */
        ((Buffer) dataBuffer).flip();

        /* notify caution event values */
        this.callback.onCautionInfo(NotificationRecord.read(dataBuffer));
    }

    /* error */
    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
        PtpLogger.logValues(responseCode);
        // The operation code is dropped, and the callback sees only the response code.
        this.callback.onError(responseCode);
    }

    @Override
    public void onData(OperationCode code, long offset, long length, byte[] chunk) {
        PtpLogger.logValues(offset, length);
        // Only the first chunk sizes the buffer. For example, a length of 40 gives a 40-byte
        // buffer. Chunks of 16, 16 and 8 bytes then fill it, and any further chunk fails the
        // remaining-space check.
        if (dataBuffer == null) {
            // ByteBuffer capacity is an int, so a negative length or one above Integer.MAX_VALUE
            // is refused and no buffer is made.
            if (!Assertions.assertTrue(length >= 0 && length <= Integer.MAX_VALUE,
                    "0 <= length[" + length + "] <= Integer.MAX_VALUE"))
                return;
            dataBuffer = ByteBuffer.allocate((int)length);
            // Little-endian order applies to the multi-byte reads in NotificationRecord.read.
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // A null chunk, or one larger than the space left, is skipped without being written.
        if (chunk == null || !Assertions.assertTrue(chunk.length <= dataBuffer.remaining(),
                "chunk.length <= mCautionInfoDataset.remaining()[" + dataBuffer.remaining() + "]"))
            return;
        // Chunks are appended in arrival order. The offset is only logged and plays no part in
        // where bytes land.
        dataBuffer.put(chunk);
    }
}
