/*
 * Enumerates post-transfer actions by integer code; TransferJob writes each code as a single byte,
 * so Undefined's -1 is sent as 0xFF.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

/**
 * ActionType
 * 
 */
public enum ActionType {
    Undefined(-1),
    Invalid(0),
    NoAction(1),
    DeleteJob(2);

    private int code;

    private ActionType(int code) {
        this.code = code;
    }

    /**
     * getCode
     * 
     * @return code
     */
    public int getCode() {
        return this.code;
    }
}
