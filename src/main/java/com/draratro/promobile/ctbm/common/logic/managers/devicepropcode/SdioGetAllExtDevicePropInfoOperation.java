/*
 * Builds an SDIO_GetAllExtDevicePropInfo request with no outgoing data and two integer parameters
 * taken from a boolean flag.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioGetAllExtDevicePropInfoOperation extends Operation {

    private SdioGetAllExtDevicePropInfoOperation(int[] params,
            ResponseCallback session) {
        super(DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_GetAllExtDevicePropInfo, params, session);
    }

    public static SdioGetAllExtDevicePropInfoOperation create(boolean startFrom,
            ResponseCallback session) {
        PtpLogger.logValues(startFrom);
        // true maps to 1 and false to 0, and the second parameter is always 1. So create(true, cb)
        // sends {1, 1} and create(false, cb) sends {0, 1}.
        int[] params = {
                startFrom ? 1 : 0,
                1
        };

        return new SdioGetAllExtDevicePropInfoOperation(params, session);
    }
}
