/*
 * Supplies a constant integer wherever a ValueHolder is expected, such as the step buttons in this
 * package.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class FixedStepValue implements ValueHolder {

    private int value;

    public FixedStepValue(int value) {
        this.value = value;
    }

    /**
     * Returns the constructor's value on every call.
     */
    @Override
    public int getValue() {
        return value;
    }
}
