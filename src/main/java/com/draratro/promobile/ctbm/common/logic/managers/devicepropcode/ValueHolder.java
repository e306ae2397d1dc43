package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

/**
 * Lets a value such as Point2 be sent as one int parameter.
 */
public interface ValueHolder {
    /**
     * The held value as int type
     */
    int getValue();
}
