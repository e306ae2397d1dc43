package app.util;

import org.slf4j.Logger;

/**
 * Logging of exceptions that callers catch and go on from: the message at warn level with the
 * stack trace.
 */
public final class TimecodeTable {

    private TimecodeTable() {
    }

    public static void logException(Logger logger, Throwable e) {
        logger.warn(String.valueOf(e.getMessage()), e);
    }
}
