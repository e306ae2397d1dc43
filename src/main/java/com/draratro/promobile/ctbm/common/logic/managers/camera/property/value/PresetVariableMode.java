/*
 * Maps a one-byte code to PRESET or VARIABLE with a matching label, a two-value set separate from
 * PresetMode's five codes.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum PresetVariableMode {
    Undefined(0xFFFF, "Undefined"),
    PRESET(0x01, "PRESET"),
    VARIABLE(0x02, "VARIABLE");

    PresetVariableMode(final int value, final String label) {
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
     * The low byte decides, so 0x0102 gives VARIABLE; a byte of 0x00 or above 0x02 finds no
     * constant, goes to Assertions.fail, and comes back as Undefined.
     */
    public static PresetVariableMode fromValue(final int code) {
        for (PresetVariableMode b : values()) {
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
