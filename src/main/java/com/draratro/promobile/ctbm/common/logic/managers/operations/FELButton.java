/*
 * Mirrors the device's FEL button as two events: press enqueues an SdioControlDeviceOperation with
 * the FELButton code and Movement.Down, and release enqueues the same code with Movement.Up.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class FELButton extends ButtonOperation {

    public FELButton(OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.FEL, buttonCallback);
    }

    public void press() {
        // Callers should follow this with release so that a Down for this code is always matched
        // by an Up.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.FELButton, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.FELButton, Movement.Up, this));
    }
}
