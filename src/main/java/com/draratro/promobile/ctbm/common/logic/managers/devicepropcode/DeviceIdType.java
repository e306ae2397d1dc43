/*
 * Lists the kinds of device identifier as integer codes, with Undefined mapped to -1.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

public enum DeviceIdType {
    Undefined(-0x1),
    DeviceNumber(0x1),
    DeviceFile(0x2);

    private int value;

    private DeviceIdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
