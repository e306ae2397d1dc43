/*
 * Actions on FTP transfer jobs, each tied to the integer code that getCode returns.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.codes.vendor;

public enum FtpJobOperation {
    /**
     * -1 sits outside the 1 to 4 range of the real actions.
     */
    Undefined(-1),
    Add(1),
    Delete(2),
    Suspend(3),
    Resume(4);

    private int code;

    FtpJobOperation(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
