package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Flagged value.
 *
 */
public class FlaggedValue {

    private final int value;

    /**
     * Constructor.
     *
     * @param value
     *            flagged value
     */
    public FlaggedValue(int value) {
        this.value = value;
    }

    /**
     * Gets the internal masked value.
     *
     * @return internal masked value
     */
    public int getMaskedValue() {
        // Drops flag bit 15 and every higher bit, so 0x8005 gives 5.
        int maskedValue = value & 0x7FFF;
        PtpLogger.logValues(ValueFormatter.toHex(value), maskedValue);
        return maskedValue;
    }

    /**
     * Indicates whether the flag bit is set or not.
     *
     * @return true if the flag is set, otherwise false.
     */
    public boolean isFlagSet() {
        // Tests bit 15 only, so 0x8005 gives true and 0x0005 gives false.
        boolean flagSet = ((value & 0x8000) == 0x8000);
        PtpLogger.logValues(ValueFormatter.toHex(value), flagSet);
        return flagSet;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || obj.getClass() != FlaggedValue.class) {
            return false;
        }

        FlaggedValue other = (FlaggedValue) obj;
        // Compares the raw value, so two values with equal masked value and flag but different
        // higher bits are not equal.
        return value == other.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return ValueFormatter.toHex(value);
    }

}
