/*
 * Motion unit constants, speed or angle, each created with a camera code and a label that toString
 * returns.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

/**
 * モーション単位。
 */
public enum MotionUnit {
    Undefined(0xFFFF, "Undefined"),
    Speed(0x01, "Speed"),
    Angle(0x02, "Angle");

    private final String label;

    private MotionUnit(int code, String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
