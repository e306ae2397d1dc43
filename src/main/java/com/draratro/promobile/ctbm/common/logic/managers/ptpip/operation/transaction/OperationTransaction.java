/*
 * Holds the state of one PTP/IP operation at a time and finishes it. Subclasses fill
 * operationCode, transactionId, callback and timeoutCallback, send their packets and call
 * startTimeout. onResponse cancels the timeout, checks that the packet is an operation response
 * carrying the same transaction id, and reports success or the device's response code. On those
 * paths it then clears the state, and a transactionId of -1 lets the next execute proceed. If no
 * response cancels it first, the timeout task reports onTimeout after 30 seconds.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationResponsePacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.ByteBuffer;

/**
 * Operation transaction.
 */
public abstract class OperationTransaction extends ToggleComponent implements PtpIpSession.ResponseCallback {
    /**
     * Operation code of the running request.
     */
    OperationCode operationCode;
    /**
     * Callback of the running request.
     */
    ResponseCallback callback;
    /**
     * Timeout callback of the running request.
     */
    TimeoutCallback timeoutCallback;
    /**
     * Transaction id of the running request, -1 when idle.
     */
    protected int transactionId = -1;
    /**
     * Sender.
     */
    final PtpIpSession sender;

    /**
     * Notifies the timeout callback when no response arrived in time.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The delayed task checks the inherited active flag itself. It does not clear
            // operationCode, transactionId or callback, so after a timeout the object stays busy
            // unless a response still arrives.
            if (active) {
                return;
            }
            final String log = "Operation Time out: " + operationCode;
            PtpLogger.logValues(new Object[] { log });
            timeoutCallback.onTimeout(operationCode);
        }
    }; // Runnable

    /**
     * Response callback interface.
     */
    public interface ResponseCallback {
        /**
         * Success.
         * @param operationCode
         */
        void onSuccess(OperationCode operationCode);

        /**
         * Failed.
         * @param operationCode
         * @param responseCode
         */
        void onError(OperationCode operationCode, ResponseCode responseCode);

        /**
         * Callback for data transfer.
         * @param operationCode
         * @param currentPosition
         * @param totalDataLength
         * @param payload
         */
        void onData(OperationCode operationCode, long currentPosition, long totalDataLength, byte[] payload);
    }

    /**
     * Callback for timeout.
     */
    public interface TimeoutCallback {
        /**
         * Call when time out.
         * @param operationCode
         */
        void onTimeout(OperationCode operationCode);
    }

    /**
     * Constructor.
     * @param session
     */
    public OperationTransaction(final PtpIpSession session) {
        sender = session;
    }

    /**
     * Starts the 30 second response timeout.
     */
    protected void startTimeout() {
        // The same Runnable instance is posted each time, and stopTimeout passes that same
        // instance to ThreadHelper.cancel.
        ThreadHelper.postDelayed(timeoutTask, 30000);
    }

    /**
     * Cancels the response timeout.
     */
    protected void stopTimeout() {
        ThreadHelper.cancel(timeoutTask);
    }

    @Override
    public synchronized void onResponse(final int packetLength, final PacketType packetType, final ByteBuffer byteBuffer) {
        if (active) {
            return;
        }

        PtpLogger.logValues(packetLength, packetType);

        // The timeout is cancelled before any check, so even a packet that is then rejected ends
        // it.
        stopTimeout();

        // This error return and the one below leave operationCode, transactionId and callback set,
        // so a later execute on this object is turned away.
        if (!Assertions.assertTrue(packetType == PacketType.OperationResponsePacket, "packetType == EnumPacketType.OperationResponsePacket")) {
            callback.onError(operationCode, ResponseCode.InvalidParameter);
            return;
        }

        final OperationResponsePacket responsePacket = OperationResponsePacket.parse(byteBuffer);
        // The id is compared with the one stored by execute, which is -1 when no request is
        // running.
        if (!Assertions.assertTrue(responsePacket.getTransactionId() == transactionId, "")) {
            callback.onError(operationCode, ResponseCode.InvalidTransactionID);
            return;
        }

        final ResponseCode responseCode = responsePacket.getResponseCode();
        if (responseCode == ResponseCode.OK) {
            callback.onSuccess(operationCode);
        } else {
            PtpLogger.debug("operation request failed: operationCode[" + operationCode + "] responseCode[" + responseCode + "]");
            callback.onError(operationCode, responseCode);
        }

        // Clearing happens after the callback returns, so an execute called from inside onSuccess
        // or onError still finds the old callback set and returns without sending.
        operationCode = null;
        transactionId = -1;
        callback = null;
    }
}
