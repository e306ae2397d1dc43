/*
 * Sends a color temperature step to the device: each press builds one SdioControlDeviceOperation
 * from the ColorTemperatureStep control code and a step value holder, then enqueues it on the
 * queue given to the constructor.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class ColorTemperatureStepButton extends ButtonOperation {

    /**
     * Kept as the ValueHolder object rather than an int, and handed to each created operation as
     * is.
     */
    private final ValueHolder step;

    public ColorTemperatureStepButton(ValueHolder step, OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.ColorTemperatureStep, buttonCallback);
        this.step = step;
    }

    public void press() {
        // Only press is defined here, so a press sends one step with no paired up event.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ColorTemperatureStep, step, this));
    }
}
