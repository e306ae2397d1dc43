/*
 * Maps media slot codes to enum values; FtpJobInfo decodes received slot codes through fromCode,
 * and TransferJob writes getCode as a 32-bit field.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * SlotId
 * 
 */
public enum SlotId {
    Undefined(-1), Invalid(0), MediaSLOT1(1), MediaSLOT2(2);

    private int code;

    private SlotId(int code) {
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

    /**
     * fromCode
     * 
     * @param code slot id.
     * 
     * @return slot id enum.
     */
    public static SlotId fromCode(int code) {
        // Linear scan over all values. An unknown code such as 3 is reported in hex through
        // Assertions.fail and, if that call returns, the result is Undefined.
        for (final SlotId slotId : SlotId.values()) {
            if (slotId.getCode() == code) {
                return slotId;
            }
        }

        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");

        return Undefined;
    }

}
