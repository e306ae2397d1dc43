/*
 * Drives the zoom control in the plus direction. press() enqueues a ZoomOperation with Plus, and
 * release() enqueues the same code with Stop.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class ZoomPlusOperation extends ButtonOperation {
    public ZoomPlusOperation(OperationQueue operationQueue, Callback callback) {
        super(operationQueue, RemoteButtonType.ZoomOperationPlus, callback);
    }

    public void press() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ZoomOperation, Movement.Plus, this));
    }

    /**
     * Release sends Stop, not Up, for the same control code. This differs from the Down and Up
     * pairs used by the record and pixel-shift buttons.
     */
    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ZoomOperation, Movement.Stop, this));
    }
}
