package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

/**
 * The OFF/ ON state.
 *
 */
public enum OnOffState2 {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * The OFF state.
     */
    OFF(0x0001, "OFF"),
    /**
     * The ON state.
     */
    ON(0x0002, "ON"),
    ;

    private final String label;

    /**
     * Constructor.
     *
     * @param code
     *            code value
     * @param label
     *            mode label
     */
    private OnOffState2(int code, String label) {
        this.label = label;
    }

    /**
     * Each label equals its constant name, so this returns the same text as name(), for example
     * "ON".
     */
    @Override
    public String toString() {
        return label;
    }

}
