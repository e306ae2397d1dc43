/*
 * Names the follow-focus units by the numeric code sent to the device. GetLensInformationOperation
 * sends getCode() as its only parameter.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

public enum FollowFocusUnit {
    Undefined(-1),
    Invalid(0),
    FollowFocusPositionConversionTableFeet(1),
    FollowFocusPositionConversionTableMeter(2);

    private int code;

    FollowFocusUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
