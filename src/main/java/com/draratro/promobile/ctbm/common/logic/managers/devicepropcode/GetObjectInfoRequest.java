/*
 * Builds the GetObjectInfo request for one object handle. The handle becomes the single operation
 * parameter, and the caller's callback is handed to the Operation base class together with the
 * fixed data phase and operation code.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

/**
 * operation 이름: GetObjectInfo
 *
 */
public class GetObjectInfoRequest extends Operation {
    /**
     * Private, so create is the only way to build one; only the parameter array varies between
     * instances.
     */
    private GetObjectInfoRequest(int[] params, OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectInfo, params, callback);
    }

    public static GetObjectInfoRequest create(int objectHandle, OperationTransaction.ResponseCallback callback) {
        // Logs the handle through PtpLogger before the request is built, so the logged value is
        // exactly the one placed in the parameter array.
        PtpLogger.logValues(objectHandle);
        return new GetObjectInfoRequest(new int[]{objectHandle}, callback);
    }
}
