/*
 * Maps a 16-bit aperture code to a constant carrying its display text, and maps that text back to
 * the constant. Each ordinary code is the label times 100, e.g. 0x0230 = 560 for "5.6"; 0xFFFE and
 * 0xFFFF are display markers.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum FNumber {
    /**
     * Undefined is 0, so fromValue can match it directly, for example from 0x10000.
     */
    Undefined(0, "Undefined"),
    F1_0(0x0064, "1.0"),
    F1_1(0x006E, "1.1"),
    F1_2(0x0078, "1.2"),
    F1_3(0x0082, "1.3"),
    F1_4(0x008C, "1.4"),
    F1_6(0x00A0, "1.6"),
    F1_7(0x00AA, "1.7"),
    F1_8(0x00B4, "1.8"),
    F2_0(0x00C8, "2.0"),
    F2_2(0x00DC, "2.2"),
    F2_4(0x00F0, "2.4"),
    F2_5(0x00FA, "2.5"),
    F2_8(0x0118, "2.8"),
    F3_2(0x0140, "3.2"),
    F3_5(0x015E, "3.5"),
    F4_0(0x0190, "4.0"),
    F4_5(0x01C2, "4.5"),
    F5_0(0x01F4, "5.0"),
    F5_6(0x0230, "5.6"),
    F6_3(0x0276, "6.3"),
    F6_7(0x029E, "6.7"),
    F7_1(0x02C6, "7.1"),
    F8_0(0x0320, "8.0"),
    F9_0(0x0384, "9.0"),
    F9_5(0x03B6, "9.5"),
    F10(0x03E8, "10"),
    F11(0x044C, "11"),
    F13(0x0514, "13"),
    F14(0x0578, "14"),
    F16(0x0640, "16"),
    F18(0x0708, "18"),
    F19(0x076C, "19"),
    F20(0x07D0, "20"),
    F22(0x0898, "22"),
    F25(0x09C4, "25"),
    F27(0x0A8C, "27"),
    F29(0x0B54, "29"),
    F32(0x0C80, "32"),
    F36(0x0E10, "36"),
    F38(0x0ED4, "38"),
    F40(0x0FA0, "40"),
    F45(0x1194, "45"),
    F51(0x13EC, "51"),
    F54(0x1518, "54"),
    F57(0x1644, "57"),
    F64(0x1900, "64"),
    F72(0x1C20, "72"),
    F76(0x1DA8, "76"),
    F81(0x1FA4, "81"),
    F90(0x2328, "90"),
    F__(0xFFFE, "--"),
    NothingToDisplay(0xFFFF, "nothing to display");

    private FNumber(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }

    /**
     * Compares the low 16 bits, so 0x10118 masks to 0x0118 (280) and yields F2_8; a code with no
     * entry, such as 0x0065, goes to Assertions.fail and then returns Undefined.
     */
    public static FNumber fromValue(final int code) {
        for (FNumber b : values()) {
            if (b.getValue() == (code & 0xffff)) {
                return b;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    /**
     * Matches the exact label with equals, so "2.8" gives F2_8 but "2.80" matches nothing; a null
     * argument also matches no label and ends in Assertions.fail and Undefined.
     */
    public static FNumber fromLabel(final String code) {
        for (FNumber b : values()) {
            if (b.toString().equals(code)) {
                return b;
            }
        }
        Assertions.fail("unknown value [" + code + "]");
        return Undefined;
    }

    private final int value;

    private final String label;
}
