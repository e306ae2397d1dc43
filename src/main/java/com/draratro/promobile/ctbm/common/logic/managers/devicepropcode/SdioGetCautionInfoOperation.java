/*
 * Builds an SDIO_GetCautionInfo request with no outgoing data, whose only parameter is the
 * caller's device number.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioGetCautionInfoOperation extends Operation {

    private SdioGetCautionInfoOperation(int[] params,
            ResponseCallback session) {
        super(DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_GetCautionInfo, params, session);
    }

    public static SdioGetCautionInfoOperation create(int deviceNumber,
            ResponseCallback session) {
        PtpLogger.logValues(deviceNumber);
        // The number is sent unchanged, with no range check here, so negative or zero values go
        // out as they are.
        int[] params = {
            deviceNumber
        };

        return new SdioGetCautionInfoOperation(params, session);
    }

}
