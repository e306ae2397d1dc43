/*
 * Zooms out for as long as the button is held: press enqueues the ZoomOperation code with
 * Movement.Minus, and release enqueues the same code with Movement.Stop.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class ZoomOperationMinusButton extends ButtonOperation {

    public ZoomOperationMinusButton(OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.ZoomOperationMinus, buttonCallback);
    }

    public void press() {
        // Starts the movement; nothing here ends it except a later release.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ZoomOperation, Movement.Minus, this));
    }

    public void release() {
        // Ends the zoom with Movement.Stop rather than Up, unlike the down/up buttons in this
        // package.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ZoomOperation, Movement.Stop, this));
    }
}
