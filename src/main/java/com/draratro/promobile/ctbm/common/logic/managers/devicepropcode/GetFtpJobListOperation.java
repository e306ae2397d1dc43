/*
 * Builds the SDIO_GetFtpJobList request, whose only parameter is taken from the isMovie flag.
 * create is the single entry point because the constructor is private.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

public class GetFtpJobListOperation extends Operation {

    private GetFtpJobListOperation(int[] params, OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetFtpJobList, params, callback);
    }

    public static GetFtpJobListOperation create(boolean isMovie, OperationTransaction.ResponseCallback callback) {
        PtpLogger.logValues(isMovie);
        // isMovie is encoded as an int: true sends {1} and false sends {0}. No other value can be
        // produced.
        return new GetFtpJobListOperation(
                new int[] { isMovie ? 1 : 0 },
                callback);
    }
}
