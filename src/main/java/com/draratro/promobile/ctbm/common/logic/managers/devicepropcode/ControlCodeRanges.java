/*
 * Sorts integer control codes into groups by their top hex nibble. The 0xD000 group is split at
 * the S1Button value into button codes and pre-button codes.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

public class ControlCodeRanges {
    private static final int s1ButtonCode = SdioControlCode.S1Button.getValue();

    public static boolean isButtonCode(int code) {
        // Example: 0xD2C3 has top nibble 0xD and is at least 0xD2C1, so it is a button code.
        // 0xD100 has the same nibble but is below 0xD2C1, so it is a pre-button code.
        return ((code & 0xF000) == 0xD000) && code >= s1ButtonCode;
    }

    public static boolean isPreButtonCode(int code) {
        return ((code & 0xF000) == 0xD000) && code < s1ButtonCode;
    }

    public static boolean isCodeGroup5000(int code) {
        return ((code & 0xF000) == 0x5000);
    }

    public static boolean isCodeGroupE000(int code) {
        return ((code & 0xF000) == 0xE000);
    }
}
