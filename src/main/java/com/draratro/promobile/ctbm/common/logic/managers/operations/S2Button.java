/*
 * Models the S2 button as a down/up pair: press enqueues an SdioControlDeviceOperation with the
 * S2Button code and Movement.Down, and release enqueues the same code with Movement.Up.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class S2Button extends ButtonOperation {

    public S2Button(OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.S2, buttonCallback);
    }

    public void press() {
        // A release must follow each press, or the device receives a Down with no matching Up.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.S2Button, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.S2Button, Movement.Up, this));
    }
}
