package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

/**
 * Unlike FtpJobOperation, 0 is a real value here (Individual); only -1 means undefined.
 */
public enum JobScope {
    Undefined(-1),
    Individual(0),
    All(1),
    FinishedAll(2);

    private int code;

    JobScope(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
