/*
 * Queues a request for the description of one object property under a given object format as soon
 * as the object is built. The request's responses go to the caller's callback, not to this
 * instance, so the inherited data buffer is not filled by this request.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetObjectPropDescRequest;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import kotlin.jvm.internal.Intrinsics;

public final class ObjectPropTransaction extends DataTransaction {
    public ObjectPropTransaction(ObjectPropCode objectPropCode, DataType objectFormatCode, OperationQueue transactionExecutor, OperationTransaction.ResponseCallback callback) {
        super(transactionExecutor);
        Intrinsics.checkParameterIsNotNull(objectPropCode, "objectPropCode");
        Intrinsics.checkParameterIsNotNull(objectFormatCode, "objectFormatCode");
        Intrinsics.checkParameterIsNotNull(transactionExecutor, "transactionExecutor");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        // Only the format code is logged; the property code does not appear in the log.
        PtpLogger.logValues(objectFormatCode);
        getExecutor().enqueue(GetObjectPropDescRequest.factory.create(objectPropCode, objectFormatCode, callback));
    }
}
