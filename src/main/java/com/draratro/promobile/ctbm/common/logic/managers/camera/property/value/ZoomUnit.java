package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The unit mode (mm or percent).
 *
 */
public enum ZoomUnit {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * MM display.
     */
    MM(0x0001, "mm"),
    /**
     * Percent display.
     */
    Percent(0x0002, "percent"),
    ;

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
    private ZoomUnit(int code, String label) {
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

    /**
     * Returns the lowercase label, for example "mm" for MM, not the constant name.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains ZoomUnit from the value.
     * 
     * @param code
     *            value for ZoomUnit
     * @return corresponding ZoomUnit
     */
    public static ZoomUnit fromValue(int code) {
        // Only the low byte is matched, so 0x0102 yields Percent and 0x0000 matches nothing.
        // Undefined (0xFFFF) is never matched. It is returned only if Assertions.fail returns.
        for (ZoomUnit item : ZoomUnit.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
