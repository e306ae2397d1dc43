package com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Get/Set value.<br>
 *
 */
public enum GetSet {
    /** Get only. */
    Get(0x00),

    /** Get/set operational. */
    GetSet(0x01),

    /** Undefined. */
    Undefined(0x02);

    private GetSet(int value) {
        this.value = value;
    }

    /**
     * The value of the get/set.<br>
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * A get/set from its value.<br>
     * @param code the value to use
     * @return the get/set
     */
    public static GetSet fromValue(int code) {
        // Exact comparison with no masking. 0x02 is a listed code, so it maps to Undefined without
        // a failure report.
        for (GetSet b : values()) {
            if (b.getValue() == code) {
                return b;
            }
        }
        // Codes outside 0x00-0x02 report a failure, then return Undefined.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private int value;
}
