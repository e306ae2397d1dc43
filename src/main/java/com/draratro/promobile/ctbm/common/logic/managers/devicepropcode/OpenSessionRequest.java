/*
 * Builds the OpenSession request with a fixed session ID as its single parameter, so every request
 * built here uses the same ID. Creation goes through the static create method, which logs the call
 * first.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

/**
 * operation 이름 : OpenSession
 *
 */
public class OpenSessionRequest extends Operation {
    private OpenSessionRequest(int[] params, OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.OpenSession, params, callback);
    }

    public static OpenSessionRequest create(OperationTransaction.ResponseCallback callback) {
        PtpLogger.logMethod();
        // Each call sends the same ID of 1. The constant is a compile-time value, so declaring it
        // below this method has no effect on its use here.
        return new OpenSessionRequest(new int[]{SESSION_ID}, callback);
    }

    /**
     * The only session ID create uses; changing it changes the parameter of every OpenSession
     * request.
     */
    private static final int SESSION_ID = 1;
}
