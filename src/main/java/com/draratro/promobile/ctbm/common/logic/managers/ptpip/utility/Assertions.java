/*
 * Logging helpers that report failed checks and notes without ever throwing. Each method tags its
 * entry with the caller's simple class name, cut to 23 characters, and starts the message with the
 * caller's file, line, class and method; LogTag finds both by stack position. Output goes to
 * PtpLogger only when PtpLogger reports that tag and level as loggable. The assert methods return
 * true when their condition holds; otherwise they log and return false, so callers can branch on
 * the result.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import android.os.Debug;

public class Assertions {

    public static void warn(String message) {
        // currentTag and prefixed(2, ...) pick the frame that called this method only while each
        // is called directly from an Assertions method. Adding a wrapper layer in between would
        // shift both to the wrong frame.
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN,
                    LogTag.prefixed(2, message));
        }
    }

    /**
     * Uses PtpLogger's Throwable overload, so the entry has the tag but no location prefix.
     */
    public static void logException(Throwable e) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN, e);
        }
        checkDebugger();
    }

    /**
     * Passes when expression is false. A true expression logs the message followed by is true. and
     * returns false.
     */
    public static boolean assertFalse(boolean expression, String message) {
        final boolean failed = expression;
        if (!failed) {
            return true;
        }
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN,
                    LogTag.prefixed(2, message) + " is true.");
        }
        return false;
    }

    /**
     * Passes on any non-null object. A null object logs the message followed by is null. and
     * returns false.
     */
    public static boolean assertNotNull(Object expression, String message) {
        final boolean failed = expression == null;
        if (!failed) {
            return true;
        }
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN,
                    LogTag.prefixed(2, message) + " is null.");
        }
        return false;
    }

    private static void checkDebugger() {
        if (!Debug.isDebuggerConnected()) {
        }
    }

    public static boolean assertTrue(boolean expression, String message) {
        final boolean failed = !expression;
        if (!failed) {
            return true;
        }
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN,
                    LogTag.prefixed(2, message) + " is false.");
        }
        return false;
    }

    public static boolean assertNull(Object expression, String message) {
        final boolean failed = expression != null;
        if (!failed) {
            return true;
        }
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN,
                    LogTag.prefixed(2, message) + " is not null.");
        }
        return false;
    }

    /**
     * Logs a fixed text; the prefix names the method that called this one.
     */
    public static void notImplemented() {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN,
                    LogTag.prefixed(2, "This method is not implemented."));
        }
    }

    /**
     * A check that cannot pass: logs the message at ERROR and goes on, like the asserts above.
     */
    public static void fail(String message) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.ERROR)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.ERROR, LogTag.prefixed(2, message));
        }
        checkDebugger();
    }

    /** A value that was not expected but is handled: logged at WARN. */
    public static void logWarning(String message) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN, LogTag.prefixed(2, message));
        }
    }

    /** A note with no fault in it: logged at INFO. */
    public static void logMessage(String message) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.INFO)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.INFO, LogTag.prefixed(2, message));
        }
    }

    /** A code outside the known set that is still accepted: logged at WARN. */
    public static void report(String message) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        if (PtpLogger.isLoggable(tag, PtpLogger.LogLevel.WARN)) {
            PtpLogger.emit(tag, PtpLogger.LogLevel.WARN, LogTag.prefixed(2, message));
        }
    }

}
