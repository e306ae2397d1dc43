/*
 * Abstract per-client context that hands out request IDs and reaches the shared connection
 * factory, executor and enable switch in GlobalConfig. The constructor gives each instance a
 * starting ID from a class-wide instance counter, and nextRequestId then counts up from there
 * under its own lock. Subclasses supply response-header handling and cookies.
 */
package app.socket.transport;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

abstract class ClientContext {

    private static int instanceCounter = 0;
    private final static Object counterLock = new Object();

    ClientContext() {
        synchronized (counterLock) {
            // The counter values used cycle through 0 to 100 before resetting, so starting IDs run
            // from 0 up to 1,000,000; for example, counter 5 gives a start of 50000 and a first ID
            // of 50001.
            int counter = instanceCounter++;
            // each instance starts its request IDs in its own range
            requestIdCounter = 10000 * counter;
            if(100 < instanceCounter) {// resets counter after 100 instances
                instanceCounter = 0;
            }
        }
    }

    abstract void handleResponseHeaders(Map<String, List<String>> headers);

    ConnectionFactory getConnectionFactory() {
        return GlobalConfig.getConnectionFactory();
    }

    ExecutorService getExecutor() {
        return GlobalConfig.getExecutor();
    }

    public abstract List<HttpCookie> getCookies();

    private final Object requestLock = new Object();
    private int requestIdCounter = 0;

    final int nextRequestId(){
        synchronized(requestLock) {
            // The ID is incremented before it is returned, so the first ID is start+1; after
            // Integer.MAX_VALUE it wraps to 1, so IDs are never zero or negative once wrapped.
            requestIdCounter = (requestIdCounter != Integer.MAX_VALUE) ? this.requestIdCounter + 1 : 1;
            return this.requestIdCounter;
        }
    }

    /** {@link GlobalConfig#isEnabled()} */
    boolean isEnabled() {
        return GlobalConfig.isEnabled();
    }
}
