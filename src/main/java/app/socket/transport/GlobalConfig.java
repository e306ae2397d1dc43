/*
 * Process-wide static settings read by every client: payload and timeout limits, the enable
 * switch, the single ConnectionFactory, the single TaskRunner dispatcher, an executor and a set of
 * error flags. JsonRpcClient copies the request timeout and dispatcher at construction, so later
 * changes to those fields do not reach existing clients. ClientContext reaches the factory,
 * executor and enable switch through these getters.
 */
package app.socket.transport;

import app.socket.core.ErrorCategory;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;

/**
 * <code>GlobalConfig</code> holds global options used by the client-side APIs.
 */
public final class GlobalConfig {
    /**
     * <p><code>ErrorFlags</code> records categories of unrecoverable errors.</p>
     */
    public static class ErrorFlags {
        /**
         * Starts empty; hasFlag and hasPolicyViolation are membership tests on this set.
         */
        private static EnumSet<ErrorCategory> flags = EnumSet.noneOf(ErrorCategory.class);

        /**
         * Check whether the flag is set or not.
         */
        static boolean hasFlag(ErrorCategory errorId) {
            return flags.contains(errorId);
        }

        /**
         * Check whether policy violation flag is set.
         */
        static boolean hasPolicyViolation() {
            return hasFlag(ErrorCategory.POLICY_VIOLATION);
        }
    }

    /**
     * A plain TaskRunner, so tasks posted by clients run immediately on the posting thread.
     */
    private static TaskRunner dispatcher = new TaskRunner();
    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public static int getRequestTimeout() {
        return requestTimeout;
    }


    public static int getMaxPayloadSize() {
        return maxPayloadSize;
    }


    static TaskRunner getDispatcher() {
        return dispatcher;
    }

    static ExecutorService getExecutor() {
        // Reads under executorLock so a reader sees the executor as last published under that
        // lock.
        synchronized (executorLock) { return executor;  }
    }

    private static ExecutorService executor;
    private static final Object executorLock = new Object();

    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * Defaults to false.
     */
    private static boolean enabled = false;

    /**
     * Defaults: 204800 bytes payload, 300000 ms request timeout and 5000 ms connect timeout.
     */
    private static int maxPayloadSize = 200*1024;   // 200K bytes
    private static int requestTimeout = 300*1000;   // 300 secs
    private static int connectTimeout = 5*1000;     // 5 secs

    /**
     * One factory instance is shared by every ClientContext through getConnectionFactory.
     */
    private static final ConnectionFactory connectionFactory = new ConnectionFactory();

}
