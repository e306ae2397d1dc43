/*
 * Builds an SDIO_FreeObjectHandle request with no parameters and no outgoing data. The static
 * factory logs the call and keeps the callback for the response.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioFreeObjectHandleOperation extends Operation {

    private SdioFreeObjectHandleOperation(ResponseCallback callback) {
        // The base constructor used here supplies an empty params array and leaves data null.
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_FreeObjectHandle, callback);
    }

    public static SdioFreeObjectHandleOperation create(ResponseCallback callback) {
        PtpLogger.logMethod();
        return new SdioFreeObjectHandleOperation(callback);
    }
}
