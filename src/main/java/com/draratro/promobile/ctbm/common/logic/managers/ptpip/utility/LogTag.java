/*
 * Builds log tags and location prefixes from the current thread's stack trace, picking frames by
 * fixed index counted from the Assertions method that calls in.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

class LogTag {

    public static String prefixed(int depth, String text) {
        // The extra one makes up for prefixed's own frame. buildPrefix is thus one frame deeper
        // than currentTag, and its index lands on the same caller that currentTag's fixed index 4
        // selects.
        return buildPrefix(depth + 1).append(text).toString();
    }

    private static String getFileName(StackTraceElement element) {
        return element.getFileName();
    }

    private static String getLineNumber(StackTraceElement element) {
        return String.valueOf(element.getLineNumber());
    }

    static String getSimpleClassName(StackTraceElement element) {
        final String className = element.getClassName();
        final int lastDotIndex = className.lastIndexOf(".");
        // Removes the package: a.b.C gives C. A name without dots is kept whole, since lastIndexOf
        // then returns -1.
        return className.substring(lastDotIndex + 1);
    }

    static String getMethodName(StackTraceElement element) {
        return element.getMethodName();
    }

    public static String currentTag() {
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return getSimpleClassName(caller);
    }

    public static String truncateTag(String tag) {
        // A tag longer than 23 characters keeps only its first 23; shorter tags pass through
        // unchanged.
        return 23 < tag.length() ? tag.substring(0, 23) : tag;
    }

    private static StringBuilder buildPrefix(int depth) {
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[depth + 2];
        // The result reads File.java(12): Class: method(): followed by the text.
        return new StringBuilder()
                .append(getFileName(caller))
                .append("(")
                .append(getLineNumber(caller))
                .append(")").append(": ")
                .append(getSimpleClassName(caller))
                .append(": ")
                .append(getMethodName(caller))
                .append("(): ");
    }

}
