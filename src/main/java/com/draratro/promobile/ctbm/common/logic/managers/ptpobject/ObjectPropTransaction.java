package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.GetObjectPropDescRequest;
import com.draratro.promobile.ctbm.common.logic.managers.camera.ptp.operation.command.ObjectFormatCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Logger2;

public final class ObjectPropTransaction extends DataTransaction {
    public ObjectPropTransaction(ObjectPropCode objectPropCode, ObjectFormatCode objectFormatCode, OperationQueue transactionExecutor, OperationTransaction.ResponseCallback callback) {
        super(transactionExecutor);
        e.f.a.c_2.b(objectPropCode, "objectPropCode");
        e.f.a.c_2.b(objectFormatCode, "objectFormatCode");
        e.f.a.c_2.b(transactionExecutor, "transactionExecutor");
        e.f.a.c_2.b(callback, "callback");

        Logger2.logValues(objectFormatCode);
        getExecutor().enqueue(GetObjectPropDescRequest.factory.create(objectPropCode, objectFormatCode, callback));
    }
}
