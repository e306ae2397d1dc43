/*
 * Sends one ProgramShift control operation with the Minus movement on each press(). No release is
 * defined.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class ProgramShiftMinusOperation extends ButtonOperation {
    public ProgramShiftMinusOperation(OperationQueue operationQueue, Callback callback) {
        super(operationQueue, RemoteButtonType.ProgramShiftMinus, callback);
    }

    /**
     * Each call enqueues a separate operation, so repeated presses queue repeated Minus steps.
     */
    public void press() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ProgramShift, Movement.Minus, this));
    }
}
