/*
 * Sends a PTP/IP operation request whose optional data goes from this side to the device, then
 * waits for the operation response, which the base class checks and reports. With an empty data
 * array only the request packet goes out. Otherwise the request is followed by a start data packet
 * giving the length and by one end data packet holding all the bytes.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EndDataPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationRequestPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.StartDataPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;

import java.util.EnumSet;

/**
 * OperationRequestTransaction for PTPIP.
 */
public class OperationRequestTransaction extends OperationTransaction {

    /**
     * Constructor.
     * @param sender
     */
    public OperationRequestTransaction(final PtpIpSession sender) {
        super(sender);
    }

    /**
     * Send operation request.
     * @param operationCode
     * @param transactionId
     * @param params
     * @param data
     * @param callback
     * @param timeout
     */
    public synchronized void execute(final OperationCode operationCode, final int transactionId, final int[] params,
            final byte[] data, final ResponseCallback callback, final TimeoutCallback timeout) {
        // If a callback from an earlier request is still stored, nothing is sent; a transactionId
        // other than -1 means a request is in progress, and the caller is told DeviceBusy.
        if (!Assertions.assertNull(this.callback, "mOperationRequesterCallback")) {
            return;
        }

        if (!Assertions.assertTrue(this.transactionId == -1, "")) {
            callback.onError(operationCode, ResponseCode.DeviceBusy);
            return;
        }

        this.operationCode = operationCode;
        this.transactionId = transactionId;
        this.callback = callback;
        this.timeoutCallback = timeout;

        // data must not be null, and its length alone selects the phase. For 5 bytes, three
        // packets are sent: the request marked DataOutPhase, a start packet announcing 5, and an
        // end packet carrying all 5 bytes, with no separate data packets between them.
        if (data.length == 0) {
            final OperationRequestPacket operationRequestPacket = new OperationRequestPacket(DataPhase.NoDataOrDataInPhase, operationCode,
                    transactionId, params);
            sender.sendTransaction(operationRequestPacket);
        } else {
            final OperationRequestPacket operationRequestPacket = new OperationRequestPacket(DataPhase.DataOutPhase, operationCode,
                    transactionId, params);
            sender.sendTransaction(operationRequestPacket);

            final StartDataPacket startDataPacket = new StartDataPacket(transactionId, data.length);
            sender.sendTransaction(startDataPacket);

            final EndDataPacket endDataPacket = new EndDataPacket(transactionId, data);
            sender.sendTransaction(endDataPacket);
        }

        // Afterwards only the operation response is accepted, and the 30 second timeout starts
        // only once every sendTransaction call above has returned.
        sender.expect(this, EnumSet.of(PacketType.OperationResponsePacket));
        startTimeout();
    }

    
}
