/*
 * Base for the setup steps: a subclass queues its operation in its constructor, and
 * TransactionManager forwards each response to the current step. The callbacks here do nothing, so
 * a step overrides only the ones it needs.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transaction;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.nio.ByteBuffer;

public abstract class TransactionHandler extends ToggleComponent implements OperationTransaction.ResponseCallback {

    protected final OperationQueue executor;

    public TransactionHandler(OperationQueue executor) {
        this.executor = executor;
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode responseCode) {
    }

    @Override
    public void onData(OperationCode operationCode, long current, long total, byte[] data) {
    }

    /**
     * DataTransaction overrides this. The base version reports through Assertions.notImplemented
     * and yields null.
     */
    protected ByteBuffer getDataBuffer() {
        Assertions.notImplemented();
        return null;
    }
}
