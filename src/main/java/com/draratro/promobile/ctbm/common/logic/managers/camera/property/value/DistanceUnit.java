/*
 * Maps a distance-unit code to a named constant whose label toString returns; getValue gives the
 * code back.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum DistanceUnit {
    Undefined(0xFFFF, "Undefined"),
    Meter(0x0001, "Meter"),
    Feet(0x0002, "Feet");

    private DistanceUnit(final int value, final String label) {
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
     * Compares only the low byte, so 0x0101 yields Meter; Undefined (0xFFFF) never matches, and an
     * unmatched code such as 0x03 goes to Assertions.fail before Undefined is returned.
     */
    public static DistanceUnit fromValue(final int code) {
        for (DistanceUnit b : values()) {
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
