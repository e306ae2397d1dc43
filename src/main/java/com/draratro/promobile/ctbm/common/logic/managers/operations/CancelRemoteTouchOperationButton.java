/*
 * Sends the CancelRemoteTouchOperation control code with Movement.Down on press and Movement.Up on
 * release. Results are reported under RemoteButtonType.CancelRemoteTouchOperation. The class is
 * final, so this pairing cannot be changed by subclassing.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public final class CancelRemoteTouchOperationButton extends ButtonOperation {
  @Override
  public void press() {
    // Unlike RemoteTouchOperationButton, this carries a Movement rather than a packed position
    // value.
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.CancelRemoteTouchOperation, Movement.Down, this));
  }

  @Override
  public void release() {
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.CancelRemoteTouchOperation, Movement.Up, this));
  }

  public CancelRemoteTouchOperationButton(OperationQueue executor, Callback callback) {
    super(executor, RemoteButtonType.CancelRemoteTouchOperation, callback);
  }
}
