/*
 * Holds the Up and Down codes with their display labels. There is no lookup from a code, only
 * getValue and toString.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

public enum ButtonDirection {
    Undefined(0xFFFF, "Undefined"),
    Up(0x0001, "Up"),
    Down(0x0002, "Down");

    private ButtonDirection(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }

    private final int value;

    private final String label;
}
