/*
 * Drives the AEL remote button: press enqueues an AELButton control operation with Movement.Down,
 * and release enqueues the same code with Movement.Up. The button passes itself as the response
 * callback, so each reply reaches ButtonOperation, which reports it under RemoteButtonType.AEL.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class AELButton extends ButtonOperation {

    public AELButton(OperationQueue transactionExecutor, Callback callback) {
        super(transactionExecutor, RemoteButtonType.AEL, callback);
    }

    @Override
    public void press() {
        // Neither press nor release checks whether the other came first; each call queues its own
        // operation.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.AELButton, Movement.Down, this));
    }

    @Override
    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.AELButton, Movement.Up, this));
    }
}
