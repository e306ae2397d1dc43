package com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Generic boolean value.<br>
 *
 */
public enum BoolFlag {
    /** False. */
    False(0x00),

    /** True. */
    True(0x01),

    /** Display only. */
    DispOnly(0x02),

    /** Undefined. */
    Undefined(0x03);

    private BoolFlag(int value) {
        this.value = value;
    }

    /**
     * The value of the flag.<br>
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * A flag from its value.<br>
     * @param code the value to use
     * @return the flag
     */
    public static BoolFlag fromValue(final int code) {
        // Exact comparison with no masking. 0x03 is a listed code, so it returns Undefined without
        // a failure report.
        for (BoolFlag b : values()) {
            if (b.getValue() == code) {
                return b;
            }
        }
        // Codes outside 0x00-0x03 report a failure, then return Undefined.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private int value;
}
