/*
 * Drives the pixel-shift shooting-mode control as a two-phase button. press() enqueues Down and
 * release() enqueues Up for SdioControlCode.PixelShiftShootingMode.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class PixelShiftShootingModeOperation extends ButtonOperation {
    public PixelShiftShootingModeOperation(OperationQueue operationQueue, Callback callback) {
        super(operationQueue, RemoteButtonType.PixelShiftShootingMode, callback);
    }

    /**
     * Each phase is a separate queued operation with this object as callback, so a full push needs
     * press and then release.
     */
    public void press() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.PixelShiftShootingMode, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.PixelShiftShootingMode, Movement.Up, this));
    }
}
