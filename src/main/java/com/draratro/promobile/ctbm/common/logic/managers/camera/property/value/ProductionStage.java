package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The Production stage.
 *
 */
public enum ProductionStage {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * Invalid.
     */
    Invalid(0x0000, "Invalid"),
    /**
     * Development.
     */
    Development(0x0001, "Development"),
    /**
     * Mass-production.
     */
    MassProduction(0x0002, "Mass-production");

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
    private ProductionStage(int code, String label) {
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
     * Returns the label, which differs from the constant name for MassProduction
     * ("Mass-production").
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains ProductionStage from the value.
     * 
     * @param code
     *            value for ProductionStage
     * @return corresponding ProductionStage
     */
    public static ProductionStage fromValue(int code) {
        // Codes are matched against the low byte only. 0x0000 and 0x0100 both give Invalid, and
        // 0x0202 gives MassProduction. Undefined (0xFFFF) is never matched and is returned only if
        // Assertions.fail returns.
        for (ProductionStage item : ProductionStage.values()) {
            if (item.getValue() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
