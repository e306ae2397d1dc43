/*
 * Builds the SDIO_GetExtDeviceInfo request with a fixed two-value parameter list and a
 * caller-supplied callback for the reply.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

public class GetExtDeviceInfoOperation extends Operation {

    private GetExtDeviceInfoOperation(int[] params, OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetExtDeviceInfo, params, callback);
    }

    public static GetExtDeviceInfoOperation create(OperationTransaction.ResponseCallback callback) {
        PtpLogger.logMethod();
        // The parameters are always 300 followed by 1. A fresh array is allocated on each call, so
        // no two operations share one parameter array.
        return new GetExtDeviceInfoOperation(
                new int[]{300, 1},
                callback);
    }
}
