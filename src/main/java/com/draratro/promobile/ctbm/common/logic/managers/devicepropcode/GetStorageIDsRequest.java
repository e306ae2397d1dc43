/*
 * Builds the GetStorageIDs request, which takes no parameters, through a singleton factory. Unlike
 * the other requests here, it calls the Operation constructor variant that has no parameter array.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;

/**
 * GetStorageIDs는 카메라의 스토리지 ID와 관련된 배열을 요청한다.
 *
 */
public final class GetStorageIDsRequest extends Operation {
    public GetStorageIDsRequest(final OperationTransaction.ResponseCallback callback) {
        // Only the data phase, operation code and callback reach the base class; there is no
        // parameter array to fill.
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetStorageIDs, callback);
    }

    /**
     * Shared factory instance; its create just forwards the callback to the constructor.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        public GetStorageIDsRequest create(final OperationTransaction.ResponseCallback callback) {
            return new GetStorageIDsRequest(callback);
        }

        private Factory() {
        }
    }
}
