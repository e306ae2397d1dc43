package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetObjectPropsSupportedRequest;
import com.draratro.promobile.ctbm.common.logic.managers.camera.ptp.operation.command.ObjectFormatCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Logger2;

public final class ObjectFormatTransaction extends DataTransaction {
    public ObjectFormatTransaction(ObjectFormatCode objectFormatCode, OperationQueue transactionExecutor, OperationTransaction.ResponseCallback callback) {
        super(transactionExecutor);
        e.f.a.c_2.b(objectFormatCode, "objectFormatCode");
        e.f.a.c_2.b(transactionExecutor, "transactionExecutor");
        e.f.a.c_2.b(callback, "callback");

        Logger2.logValues(objectFormatCode);

        getExecutor().enqueue(GetObjectPropsSupportedRequest.factory.create(objectFormatCode, callback));
    }
}
