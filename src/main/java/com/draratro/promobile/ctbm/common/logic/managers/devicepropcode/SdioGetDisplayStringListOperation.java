/*
 * Builds an SDIO_GetDisplayStringList request with no outgoing data, whose only parameter
 * identifies which display list to fetch.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioGetDisplayStringListOperation extends Operation {

    private SdioGetDisplayStringListOperation(int[] params,
            ResponseCallback session) {
        super(DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_GetDisplayStringList, params, session);
    }

    public static SdioGetDisplayStringListOperation create(DisplayListCode displayListCode,
            ResponseCallback session) {
        PtpLogger.logValues(displayListCode);

        // The parameter is displayListCode.getCode(), so a null code throws a NullPointerException
        // when this array is built.
        int[] params = {
                displayListCode.getCode()
        };

        return new SdioGetDisplayStringListOperation(params, session);
    }
}
