package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

/**
 * The shutter mode the camera reports and takes (ShutterModeStatus property).
 */
public enum ShutterModeStatus {
    Undefined(0xFFFF),
    OFF(0x0001),
    Speed(0x0002),
    Angle(0x0003),
    ECS(0x0004),
    Auto(0x0005);

    private final int value;

    ShutterModeStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** @return the mode whose code it is, or Undefined */
    public static ShutterModeStatus fromValue(int code) {
        for (ShutterModeStatus mode : values()) {
            if (mode.value == (code & 0xFFFF)) {
                return mode;
            }
        }
        return Undefined;
    }
}
