/*
 * Queues a request for the object properties a given object format supports as soon as the object
 * is built. The caller's callback, not this instance, is handed to the request, so the data buffer
 * inherited from DataTransaction is not filled by it.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetObjectPropsSupportedRequest;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import kotlin.jvm.internal.Intrinsics;

public final class ObjectFormatTransaction extends DataTransaction {
    public ObjectFormatTransaction(DataType objectFormatCode, OperationQueue transactionExecutor, OperationTransaction.ResponseCallback callback) {
        super(transactionExecutor);
        Intrinsics.checkParameterIsNotNull(objectFormatCode, "objectFormatCode");
        Intrinsics.checkParameterIsNotNull(transactionExecutor, "transactionExecutor");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        PtpLogger.logValues(objectFormatCode);

        // Each construction queues exactly one request on the executor passed to the superclass.
        getExecutor().enqueue(GetObjectPropsSupportedRequest.factory.create(objectFormatCode, callback));
    }
}
