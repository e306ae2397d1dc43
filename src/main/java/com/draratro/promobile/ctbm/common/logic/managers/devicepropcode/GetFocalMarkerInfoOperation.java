/*
 * Builds the parameterless SDIO_GetFocalMarkerInfo request. create logs the call and hands the
 * callback to the private constructor. The constructor fixes the no-data-or-data-in phase, so
 * OperationQueue runs it through a DataOperationTransaction and forwards any received data to the
 * callback.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

public class GetFocalMarkerInfoOperation extends Operation {
    private GetFocalMarkerInfoOperation(OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_GetFocalMarkerInfo,
                callback);
    }

    public static GetFocalMarkerInfoOperation create(OperationTransaction.ResponseCallback callback) {
        PtpLogger.logMethod();
        return new GetFocalMarkerInfoOperation(callback);
    }
}
