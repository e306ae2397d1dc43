/*
 * Starts session setup by queuing an open-session request during construction, with responses
 * going to the given callback. TransactionManager follows its success with PhaseOneTransaction.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OpenSessionRequest;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class InitialTransaction extends TransactionHandler {

    public InitialTransaction(OperationQueue executor, OperationTransaction.ResponseCallback callback) {
        super(executor);

        PtpLogger.logMethod();

        executor.enqueue(OpenSessionRequest.create(callback));
    }
}
