package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Disable/ Enable state.
 *
 */
public enum ZoomOperationEnableState {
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
     * Disable's code is 0, so a zero input is a valid value.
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
    private ZoomOperationEnableState(int code, String label) {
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
     * Obtains ZoomOperationEnableState from the value.
     * 
     * @param code
     *            value for ZoomOperationEnableState
     * @return corresponding ZoomOperationEnableState
     */
    public static ZoomOperationEnableState fromValue(int code) {
        // The high byte is ignored, so 0x0000 and 0xFF00 both yield Disable and 0x0001 yields
        // Enable. Any other low byte matches nothing. Assertions.fail reports it in hex, and if it
        // returns, Undefined follows.
        for (ZoomOperationEnableState item : ZoomOperationEnableState.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
