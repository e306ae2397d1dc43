/*
 * Maps the camera's 16-bit shooting mode codes to constants and back. fromValue compares the low
 * 16 bits of a code against each constant and fails the assertion when nothing matches.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum ShootingModeValue {
    Undefined(0xFFFF, "Undefined"),
    OFF(0x0001, "OFF"),
    SDR(0x0101, "SDR"),
    HDR(0x0201, "HDR"),
    CineEI(0x0301, "CineEI"),
    CineEI_Quic(0x0302, "CineEI Quic"),
    Custom(0x0401, "Custom"),
    FlexibleISO(0x0501, "FlexibleISO");

    ShootingModeValue(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }

    public static ShootingModeValue fromValue(final int code) {
        for (ShootingModeValue b : values()) {
            // Both bytes count here, because the codes use the high byte, for example 0x0201 for
            // HDR, so an 8-bit mask could never match them. Input 0xFFFF matches Undefined, which
            // is first in order, with no failure.
            if (b.getValue() == (code & 0xffff)) {
                return b;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private final int value;

    private final String label;
}
