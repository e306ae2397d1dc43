/*
 * Acts as the near-direction focus step button: press enqueues the FocusStepNear code with
 * Movement.Down, and release enqueues it with Movement.Up, both through the queue supplied at
 * construction.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class FocusStepNearButton extends ButtonOperation {

    public FocusStepNearButton(OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.FocusStepNear, buttonCallback);
    }

    public void press() {
        // Pair with release so the Down event for this code is followed by an Up.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.FocusStepNear, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.FocusStepNear, Movement.Up, this));
    }
}
