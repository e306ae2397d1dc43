/*
 * Builds the GetObjectPropsSupported request, which carries one object format code as its only
 * parameter. Callers normally go through the static factory field, but the public constructor also
 * accepts a raw parameter array and skips the enum conversion.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;

/**
 * GetObjectPropsSupported 는 Object Property Code 의 목록을 Object format code 별로 요청한다.
 */
public final class GetObjectPropsSupportedRequest extends Operation {
    public GetObjectPropsSupportedRequest(final int[] parameters, final OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectPropsSupported, parameters, callback);
    }

    /**
     * Singleton factory; Factory's private constructor allows no other instance.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        public GetObjectPropsSupportedRequest create(final DataType objectFormatCode, final OperationTransaction.ResponseCallback callback) {
            // Wraps the format's int code in a one-element array. A null format throws
            // NullPointerException on getCode.
            return new GetObjectPropsSupportedRequest(new int[]{objectFormatCode.getCode()}, callback);
        }

        private Factory() {
        }
    }
}
