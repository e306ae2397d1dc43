/*
 * Sends a shutter ECS number step: each press creates one SdioControlDeviceOperation from the
 * ShutterECSNumberStep code and the supplied step holder, then enqueues it on the constructor's
 * queue.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public class ShutterECSNumberStepButton extends ButtonOperation {

    /**
     * The holder object is stored and passed on; this class never reads its value itself.
     */
    private final ValueHolder step;

    public ShutterECSNumberStepButton(ValueHolder step, OperationQueue transactionExecutor, Callback buttonCallback) {
        super(transactionExecutor, RemoteButtonType.ShutterECSNumberStep, buttonCallback);
        this.step = step;
    }

    public void press() {
        // Only press is defined here, so one call yields one enqueued step.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ShutterECSNumberStep, step, this));
    }
}
