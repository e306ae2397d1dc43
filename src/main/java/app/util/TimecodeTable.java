package app.util;

/**
 * Logging of exceptions that callers catch and go on from: the message at warn level with the
 * stack trace, through the caller's own logger (slf4j or log4j).
 */
public final class TimecodeTable {

    private TimecodeTable() {
    }

    public static void logException(org.slf4j.Logger logger, Throwable e) {
        logger.warn(String.valueOf(e.getMessage()), e);
    }

    public static void logException(org.apache.log4j.Logger logger, Throwable e) {
        logger.warn(String.valueOf(e.getMessage()), e);
    }
}
