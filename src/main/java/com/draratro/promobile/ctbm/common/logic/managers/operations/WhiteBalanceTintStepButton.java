/*
 * Sends a white balance tint step: each press creates one SdioControlDeviceOperation from the
 * WhiteBalanceTintStep code and the supplied step holder, and enqueues it on the constructor's
 * queue.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class WhiteBalanceTintStepButton extends ButtonOperation {

    /**
     * The holder is passed as is, not converted to an int here.
     */
    private final ValueHolder step;

    public WhiteBalanceTintStepButton(ValueHolder step, OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.WhiteBalanceTintStep, buttonCallback);
        this.step = step;
    }

    public void press() {
        // With no release defined, each press is a single self-contained step.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.WhiteBalanceTintStep, step, this));
    }
}
