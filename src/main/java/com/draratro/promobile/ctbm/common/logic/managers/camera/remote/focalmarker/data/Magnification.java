/*
 * Holds a magnification in hundredths and formats it for display, with 0xfffe shown as the
 * infinity sign.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker.data;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Magnification in focal marker dataset
 */
public class Magnification {

    /** Integer value 1.00 = 100 */
    private final int value;

    /*
     * Contructor
     */
    public Magnification(int value) {

        this.value = value;
    }

    @Override
    public String toString() {

        if (value == 0xfffe) {
            return "\u221E";
        }
        BigDecimal d = new BigDecimal(value);
        BigDecimal divisor = new BigDecimal(100);

        // Whole values print without decimals. Others keep one digit, rounded down, so 200 gives 2
        // and 125 gives 1.2.
        int scale = value % 100 == 0 ? 0 : 1;
        return d.divide(divisor, scale, RoundingMode.FLOOR).toPlainString();
    }
}
