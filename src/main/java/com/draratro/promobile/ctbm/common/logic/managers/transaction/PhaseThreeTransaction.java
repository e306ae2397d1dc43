/*
 * Queues an SDIO connect request for phase 3 during construction. In TransactionManager it runs
 * after the capability data is parsed, and its success reports the connection as ready.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SDIOConnectRequest;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class PhaseThreeTransaction extends TransactionHandler {

    public PhaseThreeTransaction(OperationQueue executor, OperationTransaction.ResponseCallback callback) {
        super(executor);

        PtpLogger.logMethod();
        executor.enqueue(SDIOConnectRequest.create(3, callback));
    }
}
