/*
 * Queues an SDIO connect request for phase 1 as soon as it is constructed, with responses going to
 * the given callback. In TransactionManager its success leads to PhaseTwoTransaction.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SDIOConnectRequest;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class PhaseOneTransaction extends TransactionHandler {

    public PhaseOneTransaction(OperationQueue executor, OperationTransaction.ResponseCallback callback) {
        super(executor);

        PtpLogger.logMethod();
        executor.enqueue(SDIOConnectRequest.create(1, callback));
    }
}
