package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * OnOff setting.
 */
public enum OnOffSetting {
    /**
     * Undefined's 0xFFFF is above 0xFF, so the masked comparison in fromValue never matches it. It
     * is returned only as the fallback.
     */
    Undefined   (0xFFFF, "Undefined"),
    OFF         (0x0001, "OFF"),
    ON          (0x0002, "ON");

    /**
     * value
     */
    private final int value;

    /**
     * The label to return when .toString() is invoked.
     */
    private final String label;

    /**
     * Creates a new on off setting.
     *
     * @param value
     *            the value
     * @param label
     *            the label of this on off setting
     */
    private OnOffSetting(final int value, final String label) {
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
     * Returns the on off setting belonging to this value.
     *
     * @param value
     *            the value
     * @return the on off setting for this value
     */
    public static OnOffSetting fromValue(final int value) {
        for (final OnOffSetting onOffSetting : OnOffSetting.values()) {
            // Only the low byte is compared, and higher bits are ignored. For example, 0x0102 is
            // read as 0x02, which is ON.
            if (onOffSetting.getValue() == (value & 0x000000FF)) {
                return onOffSetting;
            }
        }
        // The log shows the unmasked input value.
        Assertions.logMessage("unknown value [" + ValueFormatter.toHex(value) + "]");
        return OnOffSetting.Undefined;
    }
}
