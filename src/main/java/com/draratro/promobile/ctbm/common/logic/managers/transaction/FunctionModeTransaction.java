/*
 * Opens the session in a given function mode by queuing an OpenSessionOperation built from that
 * mode, with responses going to the given callback.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FunctionMode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OpenSessionOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public final class FunctionModeTransaction extends TransactionHandler {
    /**
     * The operation is queued during construction, so creating the object starts the request.
     * TransactionManager uses this step in place of InitialTransaction when the device is already
     * in function mode.
     */
    public FunctionModeTransaction(FunctionMode functionMode, OperationQueue transactionExecutor, OperationTransaction.ResponseCallback callback) {
        super(transactionExecutor);

        PtpLogger.logValues(functionMode);

        executor.enqueue(OpenSessionOperation.factory.create(functionMode, callback));
    }
}
