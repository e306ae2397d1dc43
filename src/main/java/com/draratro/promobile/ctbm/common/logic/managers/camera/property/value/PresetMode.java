/*
 * Maps a preset-mode code to one of five modes, automatic, preset or variable with or without
 * clear, each labelled for display; getValue returns the code.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum PresetMode {
    Undefined(0xFFFF, "Undefined"),
    Auto(         0x0001, "Auto"),
    Preset(       0x0002, "Preset"),
    PresetClear(  0x0003, "PresetClear"),
    Variable(     0x0004, "Variable"),
    VariableClear(0x0005, "VariableClear");

    private PresetMode(final int value, final String label) {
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
     * Looks at the low byte only, so 0x0104 gives Variable; 0x00 or any byte from 0x06 up is
     * handed to Assertions.fail and answered with Undefined, whose 0xFFFF no masked code equals.
     */
    public static PresetMode fromValue(final int code) {
        for (PresetMode b : values()) {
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
