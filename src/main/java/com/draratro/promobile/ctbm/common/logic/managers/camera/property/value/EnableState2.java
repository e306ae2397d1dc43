package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Disable/ Enable state.
 *
 */
public enum EnableState2 {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * The Disable state.
     */
    Disable(0x0000, "Disable"),
    /**
     * The Enable state.
     */
    Enable(0x0001, "Enable"),
    ;

    /**
     * Disable uses 0, so a zero code is a valid value here.
     */
    private final int code;
    private final String label;

    /**
     * Constructor.
     *
     * @param code
     *            code value
     * @param label
     *            mode label
     */
    private EnableState2(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Gets the property code.
     * 
     * @return code
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains EnableState2 from the value.
     * 
     * @param code
     *            value for EnableState2
     * @return corresponding EnableState2
     */
    public static EnableState2 fromCode(int code) {
        // Only the low byte counts, so 0x0100 masks to 0 and yields Disable, not Undefined.
        // Undefined (0xFFFF) never matches. It is the result only when no byte matches and
        // Assertions.fail returns.
        for (EnableState2 item : EnableState2.values()) {
            if (item.getCode() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
