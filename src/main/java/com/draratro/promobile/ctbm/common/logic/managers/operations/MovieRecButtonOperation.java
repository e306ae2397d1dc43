/*
 * Drives the movie-record control as a two-phase button. press() enqueues a Down movement and
 * release() enqueues an Up movement, both for SdioControlCode.MovieRecButton.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class MovieRecButtonOperation extends ButtonOperation {
    public MovieRecButtonOperation(OperationQueue operationQueue, Callback callback) {
        super(operationQueue, RemoteButtonType.MovieRec, callback);
    }

    /**
     * A caller makes one full push by calling press and then release. Each call enqueues its own
     * operation, with this object as callback.
     */
    public void press() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.MovieRecButton, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.MovieRecButton, Movement.Up, this));
    }
}
