/*
 * Drives the device's focus operation: each press creates one SdioControlDeviceOperation from the
 * FocusOperation code and the supplied step holder, and enqueues it on the queue given at
 * construction.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class FocusOperationButton extends ButtonOperation {

    /**
     * The holder itself, not a copied int, is passed to each operation.
     */
    private final ValueHolder step;

    public FocusOperationButton(ValueHolder step, OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.FocusOperation, buttonCallback);
        this.step = step;
    }

    public void press() {
        // Only press is defined here, so each call produces exactly one enqueued step.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.FocusOperation, step, this));
    }
}
