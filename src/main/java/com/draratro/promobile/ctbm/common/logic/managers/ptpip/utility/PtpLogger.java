/*
 * Writes log lines through android.util.Log, taking the tag either from the calling stack frame or
 * from LogTag.currentTag. Every public method truncates the tag and checks isLoggable for its
 * level before it hands the text to emit, which picks the Log call by level. logMethod, logValues
 * and logSection all go through log at VERBOSE, while debug, info, verbose and warn each set their
 * own level.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import android.util.Log;

public class PtpLogger {

    public static void logMethod() {
        // Index 3 is used because, unlike currentTag, no extra helper frame sits between this
        // method and its caller.
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        // The tag is the caller frame's simple class name. log truncates it later.
        final String tag = LogTag.getSimpleClassName(caller);
        final String text = formatMessage(tag, caller);
        log(tag, text);
    }

    public static void debug(String text) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        final LogLevel level = LogLevel.DEBUG;
        if (!isLoggable(tag, level)) {
            return;
        }
        emit(tag, level, text);
    }

    public static void info(String text) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        final LogLevel level = LogLevel.INFO;
        if (!isLoggable(tag, level)) {
            return;
        }
        emit(tag, level, text);
    }

    public static void verbose(String text) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        final LogLevel level = LogLevel.VERBOSE;
        if (!isLoggable(tag, level)) {
            return;
        }
        emit(tag, level, text);
    }

    public static void warn(String text) {
        final String tag = LogTag.truncateTag(LogTag.currentTag());
        final LogLevel level = LogLevel.WARN;
        if (!isLoggable(tag, level)) {
            return;
        }
        // Only warn passes the text through LogTag.prefixed. The other levels emit the text
        // unchanged.
        emit(tag, level, LogTag.prefixed(2, text));
    }

    public static void logValues(Object... values) {
        // This uses the same frame depth as logMethod, so the reported caller is the method that
        // called logValues directly. A helper method placed in between would shift the frame and
        // change both the tag and the reported location.
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        final String tag = LogTag.getSimpleClassName(caller);
        final String text = formatValues(tag, caller, values);
        log(tag, text);
    }

    public static void logSection(String section) {
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        // The section is appended with "$" so the tag reads like a nested class name. Truncation
        // to 23 characters in log may cut the section off.
        final String tag = LogTag.getSimpleClassName(caller) + "$" + section;
        final String text = formatMessage(tag, caller);
        log(tag, text);
    }

    public static void log(String tag, String text) {
        // The tag is truncated before the loggable check, so both the check and the output use the
        // same tag.
        tag = LogTag.truncateTag(tag);
        // log always uses VERBOSE, so logMethod, logValues and logSection share the lowest level
        // whatever their caller.
        final LogLevel level = LogLevel.VERBOSE;
        if (!isLoggable(tag, level)) {
            return;
        }
        emit(tag, level, text);
    }

    static boolean isLoggable(String tag, LogLevel level) {
        return false;
    }

    static void emit(String tag, LogLevel level, String text) {
        // The check is repeated because emit is package-visible, so a direct call from elsewhere
        // in the package is also gated by level and tag.
        if (!isLoggable(tag, level)) {
            return;
        }
        // Each of the five LogLevel values has its own case, and a null level throws
        // NullPointerException at this switch before any case runs.
        switch (level) {
            case VERBOSE: {
                Log.v(tag, text);
                break;
            }
            case DEBUG: {
                Log.d(tag, text);
                break;
            }
            case INFO: {
                Log.i(tag, text);
                break;
            }
            case WARN: {
                Log.w(tag, text);
                break;
            }
            case ERROR: {
                Log.e(tag, text);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only WARN writes a Throwable. Throwables at any other level are dropped.
     */
    static void emit(String tag, LogLevel level, Throwable t) {
        if (!isLoggable(tag, level)) {
            return;
        }
        switch (level) {
            case WARN: {
                Log.w(tag, t);
                break;
            }
            default: {
                break;
            }
        }
    }

    private static String formatMessage(String tag, StackTraceElement caller) {
        return "";
    }

    private static String formatValues(String tag, StackTraceElement caller, Object... values) {
        return "";
    }

    /**
     * Only the constant names matter to the switches in emit; no ordinal or comparison between
     * levels is used here.
     */
    enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR,
    }
}
