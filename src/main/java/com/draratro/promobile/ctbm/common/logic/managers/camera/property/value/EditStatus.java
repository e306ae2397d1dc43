/*
 * Converts an edit-status code into a labelled constant and exposes the code again through
 * getValue.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum EditStatus {
    Undefined(0xFFFF, "Undefined"),
    Unedited(0x01, "Unedited"),
    Edited(0x02, "Edited");

    private EditStatus(final int value, final String label) {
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
     * Masks code to its low byte before comparing, so 0x0202 gives Edited; because Undefined
     * stores 0xFFFF it cannot be matched, and a miss such as 0x00 reaches Assertions.fail and then
     * returns Undefined.
     */
    public static EditStatus fromValue(final int code) {
        for (EditStatus b : values()) {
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
