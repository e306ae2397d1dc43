/*
 * Maps the control-method values read from a property record header to named constants.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 *  Enumeration of control method of the device property.
 *
 */
public enum ControlType {
    Undefined(0x0000),
    Button(0x0081),
    Notch(0x0082),
    Lock(0x0083),
    Variable(0x0084);

    private int value;

    private ControlType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches all constants in turn. An unmatched value is reported through Assertions.fail, and
     * if that returns, the result is Undefined.
     */
    public static ControlType fromValue(int value) {
        for (ControlType type : ControlType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        Assertions.fail("unknown type [" + ValueFormatter.toHex(value) + "]");
        return ControlType.Undefined;
    }
}
