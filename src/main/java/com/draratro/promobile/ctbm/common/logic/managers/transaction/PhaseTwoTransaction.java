/*
 * Queues an SDIO connect request for phase 2 during construction, with responses going to the
 * given callback. In TransactionManager its success leads to DataTransaction, which fetches the
 * capability data.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SDIOConnectRequest;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class PhaseTwoTransaction extends TransactionHandler {

    public PhaseTwoTransaction(OperationQueue executor, OperationTransaction.ResponseCallback callback) {
        super(executor);

        PtpLogger.logMethod();
        executor.enqueue(SDIOConnectRequest.create(2, callback));
    }
}
