package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

/**
 * Lets a value such as PackedPoint be sent as one int parameter.
 */
public interface ValueHolder {
    /**
     * The held value as int type
     */
    int getValue();
}
