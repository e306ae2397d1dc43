/*
 * Receives event packets from a PtpIpSession and fans each one out to the listeners registered for
 * its event code. subscribe asks the session for an event packet; each onResponse parses the
 * packet, passes delivery to ThreadHelper.execute and asks for the next one. The listener map is
 * shared by register and delivery and guarded by locking on the map itself.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.handlers;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.EventPacket;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dispatcher that distributes event data packets to listeners.
 */
public class EventDispatcher extends ToggleComponent implements PtpIpSession.ResponseCallback {
    
    /**
     * One list per event code, created on first registration; registering the same listener twice
     * for a code makes it run twice per event.
     */
    private final Map<EventCode, List<EventListener>> listenersByEvent = new HashMap<EventCode, List<EventListener>>();
    private final PtpIpSession connection;
    
    /** @param connection the connection */
    public EventDispatcher(PtpIpSession connection) {
        this.connection = connection;
    }
    
    /** Start subscribing event data packet. */
    public void subscribe() {
        PtpLogger.logMethod();
        
        connection.expect(this, EnumSet.of(PacketType.EventPacket));
    }
    
    /**
     * Register an event listener for its's events that will be fired.
     * @param eventsToDispatch the target events
     * @param listener the listener
     */
    public void register(EnumSet<EventCode> eventsToDispatch, EventListener listener) {
        PtpLogger.logValues(eventsToDispatch);
        
        synchronized (listenersByEvent) {
            for (EventCode eventCode : eventsToDispatch) {
                if (!listenersByEvent.containsKey(eventCode)) {
                    listenersByEvent.put(eventCode, new ArrayList<EventListener>());
                }
                
                listenersByEvent.get(eventCode).add(listener);
            }
        }
    }
    
    @Override
    public void onResponse(int connectionNumber, PacketType packetType, ByteBuffer buffer) {
        // While the inherited active flag is set, packets are dropped and no further event packet
        // is requested.
        if (active) { return; }
        
        // A wrong packet type returns before the expect call below, so no further event packets
        // are asked for after it.
        if (!Assertions.assertTrue(
                (packetType == PacketType.EventPacket),
                "packetType == EnumPacketType.EventPacket")) {
            return;
        }
        
        EventPacket rxPacket = EventPacket.parse(buffer);
        
        dispatch(rxPacket);
        
        // Renews the request for event packets after each one, as subscribe did, so later events
        // keep arriving.
        connection.expect(this, EnumSet.of(PacketType.EventPacket));
    }
    
    private void dispatch(final EventPacket rxPacket) {
        final EventCode eventCode = rxPacket.getEventCode();
        
        PtpLogger.logValues(rxPacket, eventCode);
        
        ThreadHelper.execute(new Runnable() {
            
            @Override
            public void run() {
                // The flag is checked again when the task runs, since it may have changed after
                // the packet was queued.
                if (active) { return; }
                
                // Listeners run while the map lock is held, so register calls from other threads
                // wait until every listener for this event has returned; events with no list are
                // dropped.
                synchronized (listenersByEvent) {
                    List<EventListener> targets = listenersByEvent.get(eventCode);
                    if (targets != null) {
                        for (EventListener target : targets) {
                            target.onEvent(rxPacket.getParams());
                        }
                    }
                }
            }
        });
    }
    
    /**
     * The listener interface.
     */
    public interface EventListener {
        
        /**
         * Called when an event occurs.
         * @param params the array of parameters that corresponds to an event
         */
        void onEvent(List<Integer> params);
    }
}
