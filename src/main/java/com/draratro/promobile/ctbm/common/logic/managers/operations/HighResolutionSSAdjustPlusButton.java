/*
 * Sends one upward high-resolution shutter speed adjustment per press, by enqueuing the
 * HighResolutionSSAdjust code with Movement.Plus; release is not overridden here.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public final class HighResolutionSSAdjustPlusButton extends ButtonOperation {

    public HighResolutionSSAdjustPlusButton(final OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.HighResolutionSSAdjustPlus, buttonCallback);
    }

        public void press() {
            // Shares the control code with the minus button, so Movement.Plus alone marks the
            // direction.
            transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.HighResolutionSSAdjust, Movement.Plus, this));
        }
}
