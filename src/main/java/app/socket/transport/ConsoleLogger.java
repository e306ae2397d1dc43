package app.socket.transport;

import java.net.URI;

/**
 * Log sink that writes to standard output.
 */
class ConsoleLogger implements TransportLog.LogSink {

    @Override
    public void error(String tag, String message) {
        // [MEXI][E] class: Too big data
        print(tag, "E", message);
    }

    @Override
    public void warn(String tag, String message) {
        // [MEXI][W] class: Ignore 'result' field.
        print(tag, "W", message);
    }

    @Override
    public void verbose(String tag, String message) {
        // [MEXI][V] class: Wrote 100 bytes.
        print(tag, "V", message);
    }

    @Override
    public void debug(String tag, String message) {
        // [MEXI][D] class: Request sent to server.
        print(tag, "D", message);
    }

    @Override
    public void logException(String tag, Throwable e) {
        // [MEXI][X] class: Exception stack trace
        print(tag, "X", "Exception stack trace");
        // printStackTrace writes to standard error while the header above goes to standard output,
        // so the two can appear apart or interleaved.
        e.printStackTrace();
    }

    @Override
    public void logException(String tag, URI serverUri, Throwable e) {
        // [MEXI][X]http://.../dispatches: Exception stack trace
        print(tag, "X", serverUri + " - Exception stack trace");
        e.printStackTrace();
    }

    private void print(String tag, String level, String message) {
        // For example, level W, tag r and message x print "[MEXI][W] r: x" followed by a line
        // separator.
        System.out.printf("[MEXI][%s] %s: %s%n", level, tag, message);
    }

}
