package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

/**
 * Codes are sent as the second OpenSession parameter. UNDEFINED's 0xFFFFFFFF equals -1 as a Java
 * int.
 */
public enum FunctionMode {
    /**
     * Remote Control Mode.
     */
    REMOTE_CONTROL_MODE(0x00000000, "Remote Control Mode"),

    /**
     * Contents Transfer Mode.
     */
    CONTENTS_TRANSFER_MODE(0x00000001, "Contents Transfer Mode"),

    /**
     * Undefined mode.
     */
    UNDEFINED(0xFFFFFFFF, "Undefined");

    private final int code;
    private FunctionMode(int code, String name) {
        this.code = code;
    }

    /**
     * Function mode code.
     *
     * @return function mode code.
     */
    public final int getCode() {
        return code;
    }
}
