/*
 * Decodes an event packet body, starting at the event code, into the event code, transaction id
 * and up to three 32-bit parameters; the transaction id is only logged and is not kept.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * The packet of event.
 */
public class EventPacket extends Packet {
    
    private final EventCode eventCode;
    private final List<Integer> params;
    
    private EventPacket(EventCode eventCode, int transactionId, List<Integer> params) {
        // The body is 2 bytes of code, 4 of transaction id and 4 per parameter, so two parameters
        // give 14 and Packet adds 8 for a length of 22.
        super(4 * params.size() + 2 + 4, PacketType.EventPacket);
        
        PtpLogger.logValues(eventCode, transactionId, params);
        
        this.eventCode = eventCode;
        this.params = params;
    }
    
    /** @param buffer the buffer to be parsed
     *  @return the packet
     */
    public static EventPacket parse(ByteBuffer buffer) {
        // getShort is signed, so 0xC201 reads as -15871; masking with 0xFFFF restores 49665, which
        // matches SDIE_ObjectAdded.
        EventCode eventCode = EventCode.fromCode(buffer.getShort() & 0xFFFF);
        int transactionId = buffer.getInt();
        List<Integer> params = new LinkedList<Integer>();
        
        // Each parameter is read only if bytes remain; a trailing fragment of one to three bytes
        // makes getInt throw BufferUnderflowException, and anything past the third parameter is
        // left unread.
        if (buffer.remaining() != 0) {
            params.add(buffer.getInt());
        }
        if (buffer.remaining() != 0) {
            params.add(buffer.getInt());
        }
        if (buffer.remaining() != 0) {
            params.add(buffer.getInt());
        }
        
        PtpLogger.logValues(eventCode, transactionId, params);
        
        return new EventPacket(eventCode, transactionId, params);
    }
    
    /** @return the event code */
    public EventCode getEventCode() {
        PtpLogger.logValues(eventCode);
        return eventCode;
    }
    
    /** @return the params */
    public List<Integer> getParams() {
        PtpLogger.logMethod();
        return params;
    }
}
