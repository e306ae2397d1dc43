/*
 * Builds the CloseSession request, which has no parameters and no outgoing data. The static
 * factory logs the call and keeps the caller's callback for the response.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class CloseSessionOperation extends Operation {

    private CloseSessionOperation(ResponseCallback callback) {
        // This goes through the three-argument base constructor, so params becomes an empty array
        // and data stays null.
        super(DataPhase.NoDataOrDataInPhase, OperationCode.CloseSession, callback);
    }

    public static CloseSessionOperation create(ResponseCallback callback) {
        PtpLogger.logMethod();
        return new CloseSessionOperation(callback);
    }
}
