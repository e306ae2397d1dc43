/*
 * Converts a face/eye autofocus mode code into a constant whose label toString returns for
 * display.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum FaceEyeAfMode {
    Undefined(0xFFFF, "Undefined"),
    OFF(0x01, "Off"),
    FaceEyeOnlyAF(0x02, "Face/Eye Only AF"),
    FaceEyePriorityAF(0x03, "Face/Eye Priority AF");

    private FaceEyeAfMode(final int value, final String label) {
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
     * Only code & 0xff is compared, so 0x0103 gives FaceEyePriorityAF; 0x00 or 0x04 match nothing,
     * go to Assertions.fail, and come back as Undefined, which its 0xFFFF value keeps out of the
     * loop's reach.
     */
    public static FaceEyeAfMode fromValue(final int code) {
        for (FaceEyeAfMode b : values()) {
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
