/*
 * Sends one NearFar control operation with the Far movement on each press(). There is no release
 * step.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class NearFarPlusOperation extends ButtonOperation {
    public NearFarPlusOperation(OperationQueue operationQueue, Callback callback) {
        super(operationQueue, RemoteButtonType.NearFarPlus, callback);
    }

    /**
     * NearFarMinusOperation sends the same control code with Near. Only the movement value picks
     * the direction.
     */
    public void press() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.NearFar, Movement.Far, this));
    }
}
