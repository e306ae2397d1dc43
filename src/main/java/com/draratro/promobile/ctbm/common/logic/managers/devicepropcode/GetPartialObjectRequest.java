/*
 * Builds a GetPartialObject request for a byte range of one object. The range is given as an
 * ObjectKind code, a start offset and a maximum byte count. These values are logged and then
 * packed into a three-parameter array in that fixed order.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

/**
 * operation 이름: GetPartialObject
 */
public class GetPartialObjectRequest extends Operation {
    /**
     * Private; create is the only entry point.
     */
    private GetPartialObjectRequest(final int[] params, final OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetPartialObject, params, callback);
    }

    public static GetPartialObjectRequest create(final ObjectKind objectKind, final int offset, final int maxBytes, final OperationTransaction.ResponseCallback callback) {
        PtpLogger.logValues(objectKind, offset, maxBytes);
        // The order is object code, offset, maxBytes. For example, offset 4096 with maxBytes 1024
        // gives {code, 4096, 1024}. Neither number is range-checked here.
        return new GetPartialObjectRequest(new int[]{objectKind.getCode(), offset, maxBytes}, callback);

    }
}
