/*
 * Drives the AFL remote button as a Down/Up pair of AFLButton control operations on the shared
 * queue. Each reply comes back through this object and is reported under RemoteButtonType.AFL.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class AFLButton extends ButtonOperation {
  public AFLButton(OperationQueue transactionExecutor, Callback callback) {
    super(transactionExecutor, RemoteButtonType.AFL, callback);
  }

  @Override
  public void press() {
    // The Down sent here is paired only by a later release call; nothing here sends the Up
    // automatically.
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.AFLButton, Movement.Down, this));
  }

  @Override
  public void release() {
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.AFLButton, Movement.Up, this));
  }
}
