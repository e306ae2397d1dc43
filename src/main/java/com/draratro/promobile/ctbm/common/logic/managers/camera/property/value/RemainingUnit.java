/*
 * Maps a code to the unit a remaining amount is given in, minutes, percent or voltage, with a
 * lower-case label from toString.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum RemainingUnit {
    Undefined(0xFFFF, "Undefined"),
    Minute(0x0001, "minute"),
    Percent(0x0002, "percent"),
    Voltage(0x0003, "voltage");

    private RemainingUnit(final int value, final String label) {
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
     * Compares code & 0xff, so 0x0103 gives Voltage; a byte of 0x00 or 0x04 and above matches
     * nothing, is reported through Assertions.fail, and yields Undefined.
     */
    public static RemainingUnit fromValue(final int code) {
        for (RemainingUnit b : values()) {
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
