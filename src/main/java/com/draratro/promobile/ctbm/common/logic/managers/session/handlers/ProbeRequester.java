/*
 * Checks the link by probing the peer: after start, one ProbeRequest is sent once the INTERVAL
 * delay passes, and a ProbeResponse restarts the cycle through stop and start. If no response
 * comes within DELAY of sending, the timeout callback fires. start, stop, onResponse and
 * ProbeSender.run all synchronize on the requester, and each ProbeSender owns the timeout task for
 * its single request.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.handlers;

import android.util.Log;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.PtpIpSession;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.PacketType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ProbeRequestPacket;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The requester that keeps connection by sending ProbeRequest packet.
 */
public class ProbeRequester extends ToggleComponent implements PtpIpSession.ResponseCallback {
    private static final boolean loggable = Log.isLoggable(ProbeRequester.class.getSimpleName(), Log.DEBUG);
    
    private final PtpIpSession connection;
    private ProbeTimeoutCallback timeoutCallback;
    /**
     * Null when stopped; otherwise the one scheduled or in-flight probe.
     */
    private ProbeSender probeSender = null;
    
    /** @param connection the connection */
    public ProbeRequester(PtpIpSession connection) {
        this.connection = connection;
    }
    
    /** Start sending ProbeRequest packet. */
    public synchronized void start() {
        if (loggable) { PtpLogger.logMethod(); }
        
        // A second start without stop is rejected, so two probe cycles cannot run side by side.
        if (probeSender != null) {
            Assertions.fail("ProbeRequester Already started. Should call stop() before start again.");
            return;
        }
        
        // Without a timeout callback, start does nothing and no probe is scheduled, so
        // setTimeoutCallback must be called first.
        if (timeoutCallback != null) {
            probeSender = new ProbeSender(timeoutCallback);
            
            ThreadHelper.postDelayed(probeSender, ProbeSender.INTERVAL);
        }
    }
    
    /** Stop sending probe request. */
    public synchronized void stop() {
        if (loggable) { PtpLogger.logMethod(); }
        
        // Cancelling the sender also cancels its timeout task, which is how a received response
        // prevents onTimeout.
        if (probeSender != null) {
            probeSender.cancel();
            probeSender = null;
        }
    }
    
    /**
     * Sets the timeout callback.
     * @param timeoutCallback the timeout callback
     */
    public void setTimeoutCallback(final ProbeTimeoutCallback timeoutCallback) {
        this.timeoutCallback = timeoutCallback;
    }
    
    @Override
    public synchronized void onResponse(int connectionNumber, PacketType packetType, ByteBuffer buffer) {
        if (active) { return; }
        
        if (loggable) { PtpLogger.logMethod(); }
        
        if (!Assertions.assertTrue(
                (packetType == PacketType.ProbeResponsePacket),
                "packetType == EnumPacketType.ProbeResponsePacket")) {
            return;
        }
        
        // stop then start replaces the sender, so the next probe goes out one full INTERVAL after
        // this response and the old timeout task can no longer fire.
        stop();
        start();
    }
    
    /**
     * Each sender fires once; a new request is only sent after a response restarts the cycle, so
     * with no response the only outcome is the timeout.
     */
    private class ProbeSender implements Runnable {
        
        /** The cycle of sending probe request. */
        public static final int INTERVAL = 20000;
        
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        private ProbeTimeoutTask timeoutTask;
        
        ProbeSender(final ProbeTimeoutCallback callback) {
            timeoutTask = new ProbeTimeoutTask(callback);
        }
        
        private void sendRequest() {
            ThreadHelper.execute(new Runnable() {
                
                @Override
                public void run() {
                    // The response is expected before the request is sent so that the reply is
                    // routed back to onResponse.
                    connection.expect(ProbeRequester.this, EnumSet.of(PacketType.ProbeResponsePacket));
                    
                    connection.sendTransaction(new ProbeRequestPacket());
                    if (loggable) { PtpLogger.logValues("Sending ProbeRequest."); }
                    
                    // timeout task should be canceled when response is received.
                    ThreadHelper.postDelayed(timeoutTask, ProbeTimeoutTask.DELAY);
                }
            });
        }
        
        @Override
        public void run() {
            synchronized (ProbeRequester.this) {
                if (active) { return; }
                // The flag covers a run already handed out before ThreadHelper.cancel took effect.
                if (cancelled.get()) {
                    return;
                }
                
                sendRequest();
            }
        }
        
        public void cancel() {
            cancelled.set(true);
            ThreadHelper.cancel(this);
            timeoutTask.cancel();
        }
    }
    
    private class ProbeTimeoutTask implements Runnable {
        
        /** Time to wait for response. */
        public static final int DELAY = 10000;
        
        /**
         * Set by cancel; run checks it because stop can happen after sendRequest queued its task,
         * which then still posts this timeout.
         */
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        private ProbeTimeoutCallback callback;
        
        ProbeTimeoutTask(final ProbeTimeoutCallback callback) {
            this.callback = callback;
        }
        
        public void cancel() {
            cancelled.set(true);
            ThreadHelper.cancel(this);
        }
        
        @Override
        public void run() {
            if (active) { return; }
            if (cancelled.get()) { return; }
            
            if (loggable) { PtpLogger.logValues("ProbeResponseTimeoutRunnable"); }
            
            // Reached only if DELAY passes after the send with no response and no stop in between.
            callback.onTimeout();
        }
    }
    
    /**
     * The callback interface to notify ProbeResponse timeout.
     */
    public interface ProbeTimeoutCallback {
        /** No Probe Responsed within the duration. */
        void onTimeout();
    }
}
