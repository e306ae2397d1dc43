package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Connection role.
 *
 */
public enum RecAvailableType {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * Role: None.
     */
    None(0x0000, "None"),
    /**
     * Role: Main.
     */
    Main(0x0001, "Main"),
    /**
     * Role: Proxy.
     */
    Proxy(0x0002, "Proxy"),
    /**
     * Role: Main + Proxy.
     */
    MainAndProxy(0x0003, "Main + Proxy");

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
    private RecAvailableType(int code, String label) {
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
     * Obtains RecAvailableType from the value.
     * 
     * @param code
     *            value for RecAvailableType
     * @return corresponding RecAvailableType
     */
    public static RecAvailableType fromValue(int code) {
        // Only the low byte is compared, so 0x0203 yields MainAndProxy. Its code 3 equals Main's 1
        // OR Proxy's 2. Low bytes 0x04 to 0xFF match nothing. Assertions.fail then reports the hex
        // value, and Undefined is returned if it returns.
        for (RecAvailableType item : RecAvailableType.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
