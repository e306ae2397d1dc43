/*
 * Maps the camera's AF assist codes to the OFF and ON constants and back. fromValue compares only
 * the low byte of an incoming code against each constant's code, and getValue gives the code to
 * send.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum AfAssistValue {
    Undefined(0xFFFF, "Undefined"),
    OFF(0x0001, "OFF"),
    ON(0x0002, "ON");

    AfAssistValue(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }

    public static AfAssistValue fromValue(final int code) {
        for (AfAssistValue b : values()) {
            // Only the low byte counts, so 0x0102 gives ON, and Undefined's 0xFFFF can never
            // match.
            if (b.getValue() == (code & 0xff)) {
                return b;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private final int value;

    private final String label;
}
