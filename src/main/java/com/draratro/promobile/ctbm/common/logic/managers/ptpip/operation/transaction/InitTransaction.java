/*
 * Performs the PTP/IP initialization handshake. start sends an init command request carrying the
 * GUID, host name and chunk size, and registers with the session for either an ack or a fail
 * packet. onResponse parses whichever reply arrives and reports it to the InitCallback given to
 * start: an ack becomes InitAckData, and a fail packet yields its reason. The callback is never
 * cleared here, so a second start on the same instance finds it set and returns.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitCommandAckPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitCommandRequestPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitFailPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitFailReason;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.UUID;

/**
 * Init transaction for PTPIP.
 */
public class InitTransaction extends ToggleComponent implements PtpIpSession.ResponseCallback {

    /**
     * Init result callback.
     */
    public interface InitCallback {

        /**
         * Callback for Ack.
         * @param ackData
         */
        void onSessionEstablished(InitAckData ackData);

        /**
         * Callback for Fail.
         * @param reason
         */
        void onInitFailReceived(InitFailReason reason);
    }

    /**
     * Chunk size sent in the init command request.
     */
    private static int chunkSize = 0x10000;
    /**
     * Callback.
     */
    public InitCallback initCallback;
    /**
     * Sender.
     */
    private final PtpIpSession sender;
    /**
     * GUID.
     */
    private final UUID guid;
    /**
     * HostName.
     */
    private final String hostName;

    /**
     * Constructor.
     * @param session
     * @param guid
     * @param hostName
     */
    public InitTransaction(final PtpIpSession session, final UUID guid, final String hostName) {
        PtpLogger.logMethod();
        sender = session;
        this.guid = guid;
        this.hostName = hostName;
    }

    /**
     * Init start.
     * @param InitCallback
     */
    public void start(final InitCallback InitCallback) {
        PtpLogger.logMethod();

        // A callback already stored from an earlier start makes this return before any packet is
        // built or sent.
        if (!Assertions.assertNull(initCallback, "mCommandInitializerCallback")) {
            return;
        }

        initCallback = InitCallback;
        // chunkSize is 0x10000, that is 65536, and it is the same for every instance because the
        // field is static.
        final InitCommandRequestPacket requestPacket = new InitCommandRequestPacket(guid, hostName, chunkSize);
        // Only the two possible replies to the init request are accepted; any other type reaches
        // the final else branch in onResponse.
        sender.expect(this, EnumSet.of(PacketType.InitCommandAck, PacketType.InitFailPacket));
        sender.sendTransaction(requestPacket);
    }

    @Override
    public void onResponse(final int packetLength, final PacketType packetType, final ByteBuffer byteBuffer) {
        // While the inherited active flag is set, replies are dropped and neither callback method
        // runs.
        if (active) {
            return;
        }

        if (packetType == PacketType.InitCommandAck) {
            final InitCommandAckPacket ackPacket = InitCommandAckPacket.parse(byteBuffer);
            // Four values are copied out of the parsed ack, so the callback receives InitAckData
            // rather than the packet object.
            final InitAckData ackData = new InitAckData(ackPacket.getGuid(), ackPacket.getFriendlyName(), ackPacket.getProtocolVersion(),
                    ackPacket.getConnectionNumber());
            initCallback.onSessionEstablished(ackData);
        } else if (packetType == PacketType.InitFailPacket) {
            final InitFailPacket failPacket = InitFailPacket.parse(byteBuffer);
            initCallback.onInitFailReceived(failPacket.getReason());
        } else {
            // For any other packet type only the assertion runs, and initCallback is not told, so
            // the caller gets neither success nor failure.
            Assertions.fail(packetType + " is invalid.");
        }
    }

}
