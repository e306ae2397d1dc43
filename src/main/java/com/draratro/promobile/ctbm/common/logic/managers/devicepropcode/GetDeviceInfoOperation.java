/*
 * Builds the parameterless GetDeviceInfo request with a caller-supplied callback. It is marked as
 * a no-data-or-data-in exchange, so OperationQueue sends it through a DataOperationTransaction.
 * The private constructor leaves create as the only way to obtain one.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

public class GetDeviceInfoOperation extends Operation {

    private GetDeviceInfoOperation(OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetDeviceInfo, callback);
    }

    public static GetDeviceInfoOperation create(OperationTransaction.ResponseCallback callback) {
        return new GetDeviceInfoOperation(callback);
    }
}
