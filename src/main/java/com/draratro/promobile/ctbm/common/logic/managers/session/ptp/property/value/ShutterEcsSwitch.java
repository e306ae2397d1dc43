package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The OnOff Switch.
 *
 */
public enum ShutterEcsSwitch {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * The OFF state.
     */
    OFF(0x0001, "OFF"),
    /**
     * The ON state.
     */
    ON(0x0002, "ON"),
    ;

    /**
     * Each constant has a distinct code, so the first match in fromCode is the only match.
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
    private ShutterEcsSwitch(int code, String label) {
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
     * Obtains ShutterEcsSwitch from the value.
     * 
     * @param code
     *            value for ShutterEcsSwitch
     * @return corresponding ShutterEcsSwitch
     */
    public static ShutterEcsSwitch fromValue(int code) {
        // Only the low byte is compared, so 0x0301 yields OFF. Undefined's 0xFFFF never matches a
        // byte. It is returned only when Assertions.fail returns for an unknown value.
        for (ShutterEcsSwitch item : ShutterEcsSwitch.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
