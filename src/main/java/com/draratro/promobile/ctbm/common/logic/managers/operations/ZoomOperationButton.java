/*
 * Drives zoom by a supplied step: each press creates one SdioControlDeviceOperation from the
 * ZoomOperation code and the step holder, then enqueues it on the queue passed to the constructor.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class ZoomOperationButton extends ButtonOperation {

    /**
     * The holder is handed to each operation as is.
     */
    private final ValueHolder step;

    public ZoomOperationButton(ValueHolder step, OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.ZoomOperation, buttonCallback);
        this.step = step;
    }

    public void press() {
        // Uses the same code as the minus zoom button; here the step holder, not a Movement,
        // carries the amount.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ZoomOperation, step, this));
    }
}
