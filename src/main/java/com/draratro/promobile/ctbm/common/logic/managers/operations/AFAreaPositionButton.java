/*
 * Sends the AFAreaPosition control operation carrying a packed value instead of a Down/Up
 * movement. Only press is overridden, so release falls back to ButtonOperation's empty default and
 * sends nothing.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class AFAreaPositionButton extends ButtonOperation {
    /**
     * Held for the button's whole lifetime; aiming at a different position takes a new button
     * instance.
     */
    private final ValueHolder position;

    /**
     * The position is fixed at construction, so every press sends the same packed value, for
     * example a PackedPoint.
     */
    public AFAreaPositionButton(ValueHolder position, OperationQueue transactionExecutor, Callback callback) {
        super(transactionExecutor, RemoteButtonType.AFAreaPosition, callback);
        this.position = position;
    }

    @Override
    public void press() {
        // Passes the holder itself to SdioControlDeviceOperation.create, the same overload
        // RemoteTouchOperationButton uses. The reply is reported as
        // RemoteButtonType.AFAreaPosition.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.AFAreaPosition, position, this));
    }
}
