/*
 * Wraps a unit code from the focal marker dataset. Only 0x81 has a text form, "m". Any other code
 * calls Assertions.fail and makes toString return null.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker.data;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;

/**
 * Unit type in focal marker dataset
 */
public class UnitType {

    /** Unit type code */
    private final int code;

    /*
     * Contructor
     */
    public UnitType(int code) {
        this.code = code;
    }

    @Override
    public String toString() {

        if (code == 0x81) {
            return "m";
        } else {
            Assertions.fail("Invalid unit type: " + code);
            return null;
        }
    }
}
