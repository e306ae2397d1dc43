/*
 * Runs a PTP/IP operation whose data flows from the device to this side. execute sends the request
 * and registers with the session for either a start data packet or an immediate response, and
 * onResponse then routes each arriving packet by its type. A start data packet records the
 * announced total; data packets and the final end data packet add their payload sizes to a running
 * position, which is reported through callback.onData. The operation response goes to the base
 * class, which checks the transaction id and finishes the request. Each step registers again with
 * the session for the packet types it accepts next.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EndDataPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationRequestPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.StartDataPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * DataOperationTransaction for PTPIP.
 */
public class DataOperationTransaction extends OperationTransaction {
    /**
     * Total length announced by the start data packet.
     */
    private long totalDataLength;
    /**
     * Number of payload bytes received so far.
     */
    private long currentPosition;

    /**
     * Constructor.
     * @param sender
     */
    public DataOperationTransaction(final PtpIpSession sender) {
        super(sender);
    }

    /**
     * Process the end data packet.
     * @param payloadLength
     * @param byteBuffer
     */
    private void readEndData(final int payloadLength, final ByteBuffer byteBuffer) {
        // The running position counts payload bytes across all earlier data packets plus this one.
        // With a total of 100, a 60-byte data packet followed by a 40-byte end packet reports 60
        // of 100 and then 100 of 100, which meets the assertion below.
        final EndDataPacket endDataPacket = EndDataPacket.parse(payloadLength, byteBuffer);
        currentPosition += endDataPacket.getPayload().length;
        callback.onData(operationCode, currentPosition, totalDataLength, endDataPacket.getPayload());

        Assertions.assertTrue(currentPosition == totalDataLength, "mCurrentPosition == mTotalDataLength");
        sender.expect(this, EnumSet.of(PacketType.OperationResponsePacket));
        // Both counters go back to zero so the next transfer on this object starts counting from
        // nothing; readStartData overwrites the total but never resets the position.
        currentPosition = 0;
        totalDataLength = 0;
    }

    /**
     * Execute operation.
     * @param dataPhase
     * @param operationCode
     * @param transactionId
     * @param params
     * @param callback
     * @param timeout
     */
    public synchronized void execute(final DataPhase dataPhase, final OperationCode operationCode, final int transactionId, final int[] params,
            final ResponseCallback callback, final TimeoutCallback timeout) {
        // If a callback from an earlier request is still stored, the call returns without sending
        // anything. transactionId must also be -1, which the base class restores after a response;
        // otherwise the new caller gets DeviceBusy.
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

        final OperationRequestPacket operationRequestPacket = new OperationRequestPacket(dataPhase, operationCode, transactionId, params);
        // Registration happens before the request is sent and accepts either a data phase or a
        // direct response, for operations that return no data.
        sender.expect(this, EnumSet.of(PacketType.StartDataPacket, PacketType.OperationResponsePacket));
        sender.sendTransaction(operationRequestPacket);
        startTimeout();
    }

    @Override
    public synchronized void onResponse(final int packetLength, final PacketType packetType, final ByteBuffer byteBuffer) {
        // While the inherited active flag is set, every incoming packet is ignored.
        if (active) {
            return;
        }

        if (packetType == PacketType.StartDataPacket) {
            readStartData(byteBuffer);
        } else if (packetType == PacketType.DataPacket) {
            readDataPacket(packetLength, byteBuffer);
        } else if (packetType == PacketType.EndDataPacket) {
            readEndData(packetLength, byteBuffer);
        } else if (packetType == PacketType.OperationResponsePacket) {
            // Only this branch reaches stopTimeout in the base class, so the timeout armed by
            // execute keeps running while data packets arrive.
            super.onResponse(packetLength, packetType, byteBuffer);
        } else {
            Assertions.fail(packetType + " is invalid.");
            callback.onError(operationCode, ResponseCode.InvalidParameter);
        }
    }

    /**
     * Process the start data packet.
     * @param byteBuffer
     */
    private void readStartData(final ByteBuffer byteBuffer) {
        final StartDataPacket startDataPacket = StartDataPacket.parse(byteBuffer);
        totalDataLength = startDataPacket.getTotalLength();
        PtpLogger.info("TotalDataLength: " + totalDataLength);
        // After the start packet only data or end data packets are accepted, so an operation
        // response arriving before the end packet is not routed here.
        sender.expect(this, EnumSet.of(PacketType.DataPacket, PacketType.EndDataPacket));
    }

    /**
     * Process the data packet.
     * @param payloadLength
     * @param byteBuffer
     */
    private void readDataPacket(final int payloadLength, final ByteBuffer byteBuffer) {
        final DataPacket dataPacket = DataPacket.parse(payloadLength, byteBuffer);
        currentPosition += dataPacket.getPayload().length;
        callback.onData(operationCode, currentPosition, totalDataLength, dataPacket.getPayload());
        sender.expect(this, EnumSet.of(PacketType.DataPacket, PacketType.EndDataPacket));
    }

}
