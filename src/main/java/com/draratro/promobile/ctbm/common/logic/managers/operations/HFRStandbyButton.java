/*
 * Models the HFR standby button: press enqueues the HFRStandby code with Movement.Down and release
 * enqueues it with Movement.Up, each as one SdioControlDeviceOperation on the constructor's queue.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class HFRStandbyButton extends ButtonOperation {

    public HFRStandbyButton(OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.HFRStandby, buttonCallback);
    }

    public void press() {
        // Calling press without a later release leaves the device with a Down and no matching Up.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.HFRStandby, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.HFRStandby, Movement.Up, this));
    }
}
