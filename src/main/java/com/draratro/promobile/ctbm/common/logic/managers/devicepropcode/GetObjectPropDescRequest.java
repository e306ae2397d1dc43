/*
 * Builds the GetObjectPropDesc request from an object property code and an object format, through
 * a singleton Factory held in a static field. The factory turns both enums into their int codes
 * and places them, in that order, in a two-element parameter array.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;

/**
 * GetObjectPropDesc는 Object Property 에 대한 속성값을 Object format code 별로 요청한다.
 */
public final class GetObjectPropDescRequest extends Operation {
    public GetObjectPropDescRequest(final int[] parameters, final OperationTransaction.ResponseCallback callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.GetObjectPropDesc, parameters, callback);
    }

    /**
     * One shared instance; Factory's private constructor means callers reach create only through
     * this field.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        public GetObjectPropDescRequest create(final ObjectPropCode objectProp, final DataType objectFormatCode, final OperationTransaction.ResponseCallback callback) {
            // Parameter order matters: property code first, format code second. A null argument
            // fails here with a NullPointerException on getCode.
            return new GetObjectPropDescRequest(new int[]{objectProp.getCode(), objectFormatCode.getCode()}, callback);
        }

        private Factory() {
        }
    }
}
