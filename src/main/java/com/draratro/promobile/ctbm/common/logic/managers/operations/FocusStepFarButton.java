/*
 * Acts as the far-direction focus step button: press enqueues the FocusStepFar code with
 * Movement.Down, and release enqueues the same code with Movement.Up, on the queue passed to the
 * constructor.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class FocusStepFarButton extends ButtonOperation {

    public FocusStepFarButton(OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.FocusStepFar, buttonCallback);
    }

    public void press() {
        // The button passes itself, so each operation carries a reference to the button that
        // queued it.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.FocusStepFar, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.FocusStepFar, Movement.Up, this));
    }
}
