package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

/**
 * No action uses code 0, and there is no lookup from a code back to an action.
 */
public enum FtpJobAction {
    Undefined(-1),
    Add(1),
    Delete(2),
    Suspend(3),
    Resume(4);

    private int code;

    FtpJobAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
