/*
 * Base thread for one network discovery protocol. It holds the interface name, the results list
 * shared with the caller, and the latch to count down when finished. startDiscovery records the
 * send count and interval and then starts the thread, so a subclass's run reads them after they
 * are set.
 */
package app.device.connect;

import android.content.Context;

import app.servicelog.ClipSet;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class DiscoveryThread extends Thread {

    static {
        org.slf4j.LoggerFactory.getLogger(DiscoveryThread.class);
    }

    final String interfaceName;
    /**
     * Shared with the caller and the other discovery thread; each thread appends its finds here.
     */
    final List<ClipSet.ClipItem> results;
    final CountDownLatch doneLatch;

    /**
     * Written by startDiscovery before start(), and Thread.start makes those writes visible to the
     * new thread's run.
     */
    int sendCount;
    int sendInterval;

    DiscoveryThread(Context context, String interfaceName, List<ClipSet.ClipItem> results, CountDownLatch doneLatch) {
        this.interfaceName = interfaceName;
        this.results = results;
        this.doneLatch = doneLatch;
    }

    public final DiscoveryThread startDiscovery(int sendCount, int sendInterval) {
        this.sendCount = sendCount;
        this.sendInterval = sendInterval;
        start();

        return this;
    }
}
