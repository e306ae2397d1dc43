/*
 * Models the WiFi power off button as a down/up pair: press enqueues the WiFiPowerOff code with
 * Movement.Down and release the same code with Movement.Up, on the queue given at construction.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public final class WiFiPowerOffButton extends ButtonOperation {

    public WiFiPowerOffButton(final OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.WiFiPowerOff, buttonCallback);
    }

        public void press() {
            // A later release is needed to send the matching Up for this code.
            transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.WiFiPowerOff, Movement.Down, this));
        }

        /**
         * The annotation shows release is declared by ButtonOperation, so the sibling buttons'
         * release methods override it too.
         */
        @Override
        public void release() {
            transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.WiFiPowerOff, Movement.Up, this));
        }
}
