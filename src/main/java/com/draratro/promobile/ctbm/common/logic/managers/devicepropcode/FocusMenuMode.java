/*
 * Names the focus menu modes and exposes each one's numeric code through the ValueHolder contract.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

public enum FocusMenuMode implements ValueHolder {
    Undefined(0),
    AdvancedFocusMenu(1);

    private int code;

    FocusMenuMode(int code) {
        this.code = code;
    }

    @Override
    public int getValue() {
        return code;
    }
}
