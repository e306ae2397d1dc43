package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The AutoManual mode.
 *
 */
public enum AutoManualMode {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * The Auto mode.
     */
    Automatic(0x0001, "Automatic"),
    /**
     * The Manual mode.
     */
    Manual(0x0002, "Manual"),
    ;

    /**
     * Numeric code. Undefined's 0xFFFF is wider than the single byte that fromValue compares.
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
    private AutoManualMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Gets the property code.
     * 
     * @return code
     */
    public int getValue() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains AutoManualMode from the value.
     * 
     * @param code
     *            value for AutoManualMode
     * @return corresponding AutoManualMode
     */
    public static AutoManualMode fromValue(int code) {
        // Only the low byte of code is compared, so 0x0102 yields Manual. Undefined (0xFFFF) can
        // never match. It is returned only when no byte matches and Assertions.fail returns.
        for (AutoManualMode item : AutoManualMode.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
