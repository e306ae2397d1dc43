/*
 * Builds the SDIO_Connect request from one caller-supplied value followed by two parameters that
 * are always zero. The value is logged before the three-element parameter array is built.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

/**
 * operation 이름 : SDIO_Connect
 *
 */
public class SDIOConnectRequest extends Operation {
    private SDIOConnectRequest(int[] params, OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_Connect, params, callback);
    }

    public static SDIOConnectRequest create(int keepConnectionParameter, OperationTransaction.ResponseCallback callback) {
        PtpLogger.logValues(keepConnectionParameter);
        // For example, create(2, cb) sends {2, 0, 0}. The caller's value is always first, and
        // nothing here limits its range.
        return new SDIOConnectRequest(new int[] {keepConnectionParameter, 0, 0}, callback);
    }
}
