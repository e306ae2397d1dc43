package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The OnOff Switch.
 *
 */
public enum OnOffSwitch {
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
    private OnOffSwitch(int code, String label) {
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
     * Obtains OnOffSwitch from the value.
     * 
     * @param code
     *            value for OnOffSwitch
     * @return corresponding OnOffSwitch
     */
    public static OnOffSwitch fromCode(int code) {
        // Only the low byte is compared, so 0x0301 yields OFF. Undefined's 0xFFFF never matches a
        // byte. It is returned only when Assertions.fail returns for an unknown value.
        for (OnOffSwitch item : OnOffSwitch.values()) {
            if (item.getCode() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
