package com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Form flag.<br>
 *
 */
public enum FormFlag {
    /** No form. */
    None(0x00),

    /** Range form. */
    Range(0x01),

    /** Enumeration form. */
    Enumeration(0x02),

    /** Datetime form. */
    DateTime(0x03),

    /** Fixed length array form. */
    FixedLengthArray(0x04),

    /** Regular expression form. */
    RegularExpression(0x05),

    /** ByteArray. */
    ByteArray(0x06),

    /** Undefined. */
    Undefined(0xFE),

    /** Long string form. */
    LongString(0xFF);

    private FormFlag(int value) {
        this.value = value;
    }

    /**
     * The value of the form flag.<br>
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * A form flag from its value.<br>
     * @param code the value to use
     * @return the form flag
     */
    public static FormFlag fromValue(final int code) {
        // Exact comparison with no masking, so 0x0101 does not match Range. 0xFE matches Undefined
        // directly without the failure report.
        for (FormFlag b : values()) {
            if (b.getValue() == code) {
                return b;
            }
        }
        // Any other code, negative ones included, reports a failure and then returns Undefined.
        Assertions.fail("unknown flag [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private int value;
}
