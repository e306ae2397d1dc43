/*
 * Runs the init-event exchange once: start stores the callback, asks the session for either an
 * InitEventAck or an InitFail packet and sends an InitEventRequest carrying the given connection
 * number. The reply is turned into a call to one of the two callback methods.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.handlers;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitEventRequestPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;

import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * The handler that handles the InitEventRequest transaction.
 */
public class InitEventHandler extends ToggleComponent implements PtpIpSession.ResponseCallback {
    
    private final PtpIpSession connection;
    private InitEventCallback callback;
    
    /** @param connection the connection */
    public InitEventHandler(PtpIpSession connection) {
        this.connection = connection;
    }
    
    /** @param connectionNumber the connection number */
    public void start(int connectionNumber, InitEventCallback callback) {
        // The callback may only be set once.
        if (!Assertions.assertNull(this.callback, "mEventReceiverCallback")) {
            return;
        }
        
        // Once stored, the callback makes any later start stop at the assertNull check, so a
        // second start sends nothing.
        this.callback = callback;
        
        InitEventRequestPacket packet = new InitEventRequestPacket(connectionNumber);
        // The expectation is set up before the request is sent, so the session already has this
        // handler when the reply comes back.
        connection.expect(this, EnumSet.of(PacketType.InitEventAckPacket, PacketType.InitFailPacket));
        connection.sendTransaction(packet);
    }
    
    @Override
    public void onResponse(int connectionNumber, PacketType packetType, ByteBuffer buffer) {
        // Replies are ignored while the active flag is set; callback is non-null here only because
        // start has run before the reply.
        if (active) { return; }
        
        if (packetType == PacketType.InitEventAckPacket) {
            callback.onInitEventAcked();
        } else if (packetType == PacketType.InitFailPacket) {
            callback.onInitEventFailed();
        } else {
            // Any other packet type reaches Assertions.fail and neither callback method is called.
            Assertions.fail(packetType + " is invalid.");
        }
    }
    
    /**
     * The callback for Init Event request.
     */
    public interface InitEventCallback {
        /** Fail is returned. */
        void onInitEventFailed();
        /** ACK is returned successfully. */
        void onInitEventAcked();
    }
}
