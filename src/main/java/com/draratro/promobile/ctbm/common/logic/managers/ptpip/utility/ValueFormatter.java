/*
 * String helpers for log output.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import java.util.Collection;

public class ValueFormatter {

    public static String toText(Object value) {
        // A null value gives the text null instead of throwing.
        if (value == null) return "null";
        return value.toString();
    }

    public static String formatBytes(byte[] data) {
        return "";
    }

    public static String toHex(int i32) {
        // Hex without sign or padding: 255 gives 0xff, and -1 gives 0xffffffff, its
        // two's-complement bits.
        return "0x" + Integer.toHexString(i32);
    }

    public static String toHex(long i64) {
        return "0x" + Long.toHexString(i64);
    }

    public static String formatList(Collection<Long> values) {
        return "";
    }

}
