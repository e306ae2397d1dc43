package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Disable/ Enable switch.
 *
 */
public enum LensInfoEnableState {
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
     * Undefined's 0xFFFF exceeds any masked byte, so fromCode never selects it by a match.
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
    private LensInfoEnableState(int code, String label) {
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
     * Obtains LensInfoEnableState from the value.
     *
     * @param code
     *            value for LensInfoEnableState
     * @return corresponding LensInfoEnableState
     */
    public static LensInfoEnableState fromValue(int code) {
        // The high byte is dropped before comparing, so 0x0201 yields Enable. Bytes 0x02 to 0xFF
        // match nothing. Assertions.fail then reports the full hex value, and if it returns,
        // Undefined is the result.
        for (LensInfoEnableState item : LensInfoEnableState.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
