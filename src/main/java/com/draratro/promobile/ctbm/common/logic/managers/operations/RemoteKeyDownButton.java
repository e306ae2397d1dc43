/*
 * Drives the remote down key by queuing the RemoteKeyDown control code, with Movement.Down on
 * press and Movement.Up on release. Replies come back through this object and are reported under
 * RemoteButtonType.RemoteKeyDown.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class RemoteKeyDownButton extends ButtonOperation {

    public RemoteKeyDownButton(OperationQueue transactionExecutor, Callback callback) {
        super(transactionExecutor, RemoteButtonType.RemoteKeyDown, callback);
    }

    @Override
    public void press() {
        // The key's own direction is in the control code; Movement only marks press versus
        // release.
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.RemoteKeyDown, Movement.Down, this));
    }

    @Override
    public void release() {
        transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.RemoteKeyDown, Movement.Up, this));
    }
}
