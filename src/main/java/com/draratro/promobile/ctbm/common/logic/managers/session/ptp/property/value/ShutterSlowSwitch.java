package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

/**
 * The OFF/ ON state.
 *
 */
public enum ShutterSlowSwitch {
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

    private final int code;
    private final String label;

    /**
     * Constructor.
     *
     * @param code
     *            code value
     * @param label
     *            mode label
     */
    private ShutterSlowSwitch(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /** @return the constant whose code it is, or Undefined */
    public static ShutterSlowSwitch fromValue(int code) {
        for (ShutterSlowSwitch value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return Undefined;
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
