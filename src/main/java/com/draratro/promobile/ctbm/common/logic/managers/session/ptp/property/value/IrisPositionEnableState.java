package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Disable/ Enable state.
 *
 */
public enum IrisPositionEnableState {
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
    private IrisPositionEnableState(int code, String label) {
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
     * Obtains IrisPositionEnableState from the value.
     * 
     * @param code
     *            value for IrisPositionEnableState
     * @return corresponding IrisPositionEnableState
     */
    public static IrisPositionEnableState fromValue(int code) {
        // Only the low byte counts, so 0x0100 masks to 0 and yields Disable, not Undefined.
        // Undefined (0xFFFF) never matches. It is the result only when no byte matches and
        // Assertions.fail returns.
        for (IrisPositionEnableState item : IrisPositionEnableState.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
