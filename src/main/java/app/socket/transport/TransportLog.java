/*
 * Static logging facade that formats messages as "uri - message - info" and forwards them to one
 * LogSink, which by default is a ConsoleLogger. Every method does nothing unless enabled is true,
 * and verbose output also needs verboseEnabled. Each call copies the sink into a local variable so
 * that the null check and the call use the same reference.
 */
package app.socket.transport;

import java.net.URI;

/**
 * TransportLog is the logging utility of the client library; it forwards messages to a {@link LogSink}.
 */
public final class TransportLog {

    /**
     * A log sink which is used by TransportLog class to write text.
     */
    public interface LogSink {
        /**
         * Write error to log.
         */
        void error(String tag, String message);

        /**
         * Write warn to log.
         */
        void warn(String tag, String message);

        /**
         * Write verbose to log.
         */
        void verbose(String tag, String message);

        /**
         * Write debug to log.
         */
        void debug(String tag, String message);

        /**
         * Log exception.
         */
        void logException(String tag, Throwable e);

        void logException(String tag, URI serverUri, Throwable t);
    }

    private static LogSink sink = new ConsoleLogger();

    /**
     * For example, with URI U, "Transport is closed" and "m 1.0" it gives "U - Transport is closed
     * - m 1.0". With a null URI and null info it gives " - message", so the separator before the
     * message is always present.
     */
    private static String formatMessage(URI serverUri, String message, String info) {
        StringBuilder builder = new StringBuilder();
        if(serverUri != null){
            builder.append(serverUri);
        }
        builder.append(" - ");
        builder.append(message);
        if(info != null){
            builder.append(" - ");
            builder.append(info);
        }
        return builder.toString();
    }

    /**
     * False by default, so nothing is logged until it is set; it is package-private and static, so
     * it applies to every client.
     */
    static boolean enabled = false;

    /**
     * Verbose output needs both this flag and enabled to be true.
     */
    static boolean verboseEnabled = false;

    static void verbose(String tag, URI serverUri, String message, String info){
        if(verboseEnabled){
            if(enabled) {
                // The sink is read once into a local so that a sink replaced between the check and
                // the call cannot cause a null call.
                LogSink sink = TransportLog.sink;
               if(sink != null){
                    sink.verbose(tag, formatMessage(serverUri, message, info));
                }
            }
        }
    }

    static void verbose(String tag, URI serverUri, String message){
        if(verboseEnabled){
            if(enabled) {
                LogSink sink = TransportLog.sink;
               if(sink != null){
                    sink.verbose(tag, formatMessage(serverUri, message, null));
                }
            }
        }
    }

    static void warn(String tag, URI serverUri, String message){
        if(enabled) {
            LogSink sink = TransportLog.sink;
           if(sink != null){
                sink.warn(tag, formatMessage(serverUri, message, null));
            }
        }
    }
    static void error(String tag, URI serverUri, String message){
        if(enabled) {
            LogSink sink = TransportLog.sink;
           if(sink != null){
                sink.error(tag, formatMessage(serverUri, message, null));
            }
        }
    }

    static void warn(String tag, URI serverUri, String message, String description){
        if(enabled) {
            LogSink sink = TransportLog.sink;
            if(sink != null){
                sink.warn(tag, formatMessage(serverUri, message, description));
            }
        }
    }

    static void debug(String tag, URI serverUri, String message){
        if(enabled) {
            LogSink sink = TransportLog.sink;
            if(sink != null){
                sink.debug(tag, formatMessage(serverUri, message, null));
            }
        }
    }

    static void debug(String tag, URI serverUri, String message, String additionalInfo){
        if(enabled) {
            LogSink sink = TransportLog.sink;
            if(sink != null){
                sink.debug(tag, formatMessage(serverUri, message, additionalInfo));
            }
        }
    }

    /**
     * Formats with a null URI, so the text begins with " - ".
     */
    static void debug(String tag, String message){
        if(enabled) {
            LogSink sink = TransportLog.sink;
            if(sink != null){
                sink.debug(tag, formatMessage(null, message, null));
            }
        }
    }

    /**
     * The throwable is passed through unformatted; the sink decides how to print it.
     */
    static void logException(String tag, Throwable t){
        if(enabled) {
            LogSink sink = TransportLog.sink;
            if(sink != null){
                sink.logException(tag, t);
            }
        }
    }

    static void logException(String tag, URI serverUri, Throwable t){
        if(enabled) {
            LogSink sink = TransportLog.sink;
            if(sink != null){
                sink.logException(tag, serverUri, t);
            }
        }
    }
}
