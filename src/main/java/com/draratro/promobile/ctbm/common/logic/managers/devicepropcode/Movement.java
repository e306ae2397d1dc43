/*
 * Gives direction values that are passed as ValueHolder payloads. Several constants share an
 * integer: Up and Plus both give 1, and Stop and Undefined both give 0.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

public enum Movement implements ValueHolder {
    Undefined(0x0),
    Up(0x1),
    Down(0x2),
    Plus(0x1),
    Minus(-0x1),
    Stop(0x0),
    Far(0x2),
    Near(-0x2);

    private int value;

    private Movement(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
