package com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The reason of the fail.
 */
public enum InitFailReason {
    
    /** Undefined fail reason. */
    Undefined(0x00000000),
    /** The request is rejected. */
    FailRejectedInitiator(0x00000001),
    /** The request could not be accepted due to a busy state. */
    FailBusy(0x00000002),
    /** The request is rejected for an unspecified reason. */
    FailUnspecified(0x00000003),
    
    ;
    
    /**
     * The 32-bit reason value, stored as it appears in the packet.
     */
    private int code;
    
    /** @param code the reason code */
    private InitFailReason(int code) {
        this.code = code;
    }
    
    /** @return the code */
    public int getCode() {
        return code;
    }
    
    /** @param code the value
     *  @return the reason object that has the code or Undefined
     */
    public static InitFailReason fromCode(int code) {
        // Unknown codes fail an assertion and map to Undefined. Since Undefined is 0, an unknown
        // reason looks the same as a zero reason.
        for (InitFailReason reason : InitFailReason.values()) {
            if (reason.getCode() == code) {
                return reason;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
