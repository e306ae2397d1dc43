/*
 * Maps a recording property code to one of three states, each with a display label, and exposes
 * the numeric code again through getValue.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum RecordingEnableState {
    Undefined(0xFFFF, "Undefined"),
    RecDisable(0x00, "Rec Disable"),
    RecEnable( 0x01, "Rec Enable");

    private RecordingEnableState(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    /**
     * toString returns the label, so string concatenation shows "Rec Enable" rather than the
     * constant name RecEnable.
     */
    public String toString() {
        return label;
    }

    public static RecordingEnableState fromValue(final int code) {
        for (RecordingEnableState b : values()) {
            // Only the low byte is compared. RecDisable is 0x00, so 0x0100 also gives RecDisable.
            // Undefined's 0xFFFF is never matched here.
            if (b.getValue() == (code & 0xff)) {
                return b;
            }
        }
        // Any low byte other than 0x00 or 0x01 reaches this line, and the full unmasked code is
        // reported in hex. If Assertions.fail returns, Undefined is the result.
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private final int value;

    private final String label;
}
