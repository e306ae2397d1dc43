/*
 * Builds the SDIO_GetLensInformation request. The chosen FollowFocusUnit's code is its only
 * parameter.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

public class GetLensInformationOperation extends Operation {
    private GetLensInformationOperation(int[] params, OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetLensInformation, params, callback);
    }

    public static GetLensInformationOperation create(FollowFocusUnit unit, OperationTransaction.ResponseCallback callback) {
        PtpLogger.logValues(unit);
        // For example, FollowFocusPositionConversionTableMeter sends {2} and Invalid sends {0}.
        // Undefined is not filtered out and would send {-1}. A null unit cannot get past
        // unit.getCode().
        return new GetLensInformationOperation(
                new int[] { unit.getCode() },
                callback);
    }
}
