/*
 * Sends a MenuControlInformation device-control operation with a caller-supplied value on each
 * press(). The object registers under RemoteButtonType.MenuControlInformation and acts as the
 * operation's callback.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class MenuControlInformationOperation extends ButtonOperation {
    /**
     * The holder is fixed at construction and is sent with every press.
     */
    private final ValueHolder target;

    public MenuControlInformationOperation(final ValueHolder target, OperationQueue operationQueue, Callback callback) {
        super(operationQueue, RemoteButtonType.MenuControlInformation, callback);
        this.target = target;
    }

    /**
     * A single call enqueues one operation, and there is no matching release step.
     */
    public void press() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.MenuControlInformation, target, this));
    }
}
