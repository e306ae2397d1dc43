/*
 * Answers probe requests from the peer: subscribe asks the session for a ProbeRequest packet, and
 * each one received is answered with a ProbeResponse after the handler asks for the next request.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.handlers;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ProbeResponsePacket;

import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * The handler that supports to send back ProbeResponse packet for ProbeRequest.
 */
public class ProbeRequestHandler extends ToggleComponent implements PtpIpSession.ResponseCallback {
    
    private final PtpIpSession connection;
    
    /** @param connection the connection */
    public ProbeRequestHandler(PtpIpSession connection) {
        this.connection = connection;
    }
    
    @Override
    public void onResponse(int connectionNumber, PacketType packetType, ByteBuffer buffer) {
        if (active) { return; }
        
        // A packet of another type ends the cycle here, because the handler no longer asks for
        // further requests.
        if (!Assertions.assertTrue(
                (packetType == PacketType.ProbeRequestPacket),
                "packetType == EnumPacketType.ProbeRequestPacket")) {
            return;
        }
        
        // Re-registers before replying so the next ProbeRequest is handled too; the request body
        // in buffer is never read.
        connection.expect(this, EnumSet.of(PacketType.ProbeRequestPacket));
        connection.sendTransaction(new ProbeResponsePacket());
    }
    
    /** Subscribe to handle ProbeRequest packets. */
    public void subscribe() {
        connection.expect(this, EnumSet.of(PacketType.ProbeRequestPacket));
    }
}
