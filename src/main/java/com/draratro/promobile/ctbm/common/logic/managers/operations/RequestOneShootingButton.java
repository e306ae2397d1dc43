/*
 * Models the one-shot shooting request as a button: press enqueues the RequestOneShooting code
 * with Movement.Down and release enqueues it with Movement.Up, both on the queue handed to the
 * constructor.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class RequestOneShootingButton extends ButtonOperation {

    public RequestOneShootingButton(OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.RequestOneShooting, buttonCallback);
    }

    public void press() {
        // The button passes itself to the created operation along with the code and movement.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.RequestOneShooting, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.RequestOneShooting, Movement.Up, this));
    }
}
