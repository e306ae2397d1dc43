package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The AutoManual setting.
 *
 */
public enum AutoManualSetting2 {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * The Auto setting.
     */
    Automatic(0x0001, "Automatic"),
    /**
     * The Manual setting.
     */
    Manual(0x0002, "Manual"),
    ;

    private final int code;
    private final String label;

    /**
     * Constructor.
     *
     * @param code
     *            code value
     * @param label
     *            setting label
     */
    private AutoManualSetting2(int code, String label) {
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
     * Returns the label passed to the constructor, which here equals the constant name.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains AutoManualSetting2 from the value.
     * 
     * @param code
     *            value for AutoManualSetting2
     * @return corresponding AutoManualSetting2
     */
    public static AutoManualSetting2 fromValue(int code) {
        // The code is compared as code & 0x00FF, so 0x0001 and 0x0F01 both give Automatic, while
        // 0x00 or 0x03 match nothing. Undefined cannot be matched because 0xFFFF is wider than a
        // byte. It is returned only after Assertions.fail.
        for (AutoManualSetting2 item : AutoManualSetting2.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
