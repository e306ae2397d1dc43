package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Option modes.
 */
public enum OptionMode {
    /**
     * Undefined's 0xFFFF is above 0xFF, so the masked comparison in fromValue never matches it. It
     * is returned only as the fallback.
     */
    Undefined   (0x0000FFFF, "Undefined"),
    OFF         (0x00000001, "OFF"),
    Speed       (0x00000002, "Speed"),
    Angle       (0x00000003, "Angle"),
    ECS         (0x00000004, "ECS"),
    Auto        (0x00000005, "Auto");

    /**
     * value
     */
    private final int value;

    /**
     * The label to return when .toString() is invoked.
     */
    private final String label;

    /**
     * Creates a new option mode.
     *
     * @param value
     *            the value
     * @param label
     *            the label of this option mode
     */
    private OptionMode(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return this.value;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        return this.label;
    }

    /**
     * Returns the option mode belonging to this value.
     *
     * @param value
     *            the value
     * @return the option mode that belongs to this value
     */
    public static OptionMode fromValue(final int value) {
        for (final OptionMode optionMode : OptionMode.values()) {
            // Only the low byte is compared, and any higher bits are ignored. For example, 0x0102
            // is read as 0x02, which is Speed.
            if (optionMode.getValue() == (value & 0x000000FF)) {
                return optionMode;
            }
        }
        // The log shows the unmasked input, not the byte that was compared.
        Assertions.logMessage("unknown value [" + ValueFormatter.toHex(value) + "]");
        return OptionMode.Undefined;
    }
}
