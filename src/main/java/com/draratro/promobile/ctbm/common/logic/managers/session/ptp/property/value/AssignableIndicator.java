/*
 * Converts between the camera's assignable indicator codes and the OFF and ON constants. fromValue
 * looks up a constant by the low byte of a code, getValue returns the code and toString returns
 * the label.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum AssignableIndicator {
    Undefined(0xFFFF, "Undefined"),
    OFF(0x01, "OFF"),
    ON(0x02, "ON");

    private AssignableIndicator(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }

    public static AssignableIndicator fromValue(final int code) {
        for (AssignableIndicator b : values()) {
            if (b.getValue() == (code & 0xff)) {
                return b;
            }
        }
        // This is reached for any low byte other than 0x01 or 0x02; if Assertions.fail returns,
        // the result is Undefined.
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private final int value;

    private final String label;
}
