/*
 * Drives the movie-record toggle control as a two-phase button. press() sends Down and release()
 * sends Up, both for SdioControlCode.MovieRecButtonToggle.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class MovieRecToggleOperation extends ButtonOperation {
    public MovieRecToggleOperation(OperationQueue operationQueue, Callback callback) {
        super(operationQueue, RemoteButtonType.MovieRecToggle, callback);
    }

    /**
     * The control code differs from the plain movie-record button, while the same Down and then Up
     * pair models one push.
     */
    public void press() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.MovieRecButtonToggle, Movement.Down, this));
    }

    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.MovieRecButtonToggle, Movement.Up, this));
    }
}
