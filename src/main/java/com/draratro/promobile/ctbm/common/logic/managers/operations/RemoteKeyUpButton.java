/*
 * Drives the remote up key by queuing RemoteKeyUp with Movement.Down on press and Movement.Up on
 * release. This object receives the replies and reports them under RemoteButtonType.RemoteKeyUp.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class RemoteKeyUpButton extends ButtonOperation {

  public RemoteKeyUpButton(OperationQueue transactionExecutor, Callback callback) {
    super(transactionExecutor, RemoteButtonType.RemoteKeyUp, callback);
  }

  @Override
  public void press() {
    // Repeated presses without releases each queue another Down operation.
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.RemoteKeyUp, Movement.Down, this));
  }

  @Override
  public void release() {
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.RemoteKeyUp, Movement.Up, this));
  }
}
