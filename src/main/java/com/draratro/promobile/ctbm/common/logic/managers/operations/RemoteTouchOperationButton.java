/*
 * Sends a RemoteTouchOperation carrying a value from a ValueHolder, such as a PackedPoint, that is
 * fixed when the button is built. Only press sends anything; release keeps the empty base
 * behaviour. The reply is reported under RemoteButtonType.RemoteTouchOperation.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ValueHolder;

public final class RemoteTouchOperationButton extends ButtonOperation {
  @Override
  public void press() {
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.RemoteTouchOperation, value, this));
  }

  public RemoteTouchOperationButton(ValueHolder value, OperationQueue transactionExecutor,
                             Callback buttonCallback) {
    super(transactionExecutor, RemoteButtonType.RemoteTouchOperation, buttonCallback);
    this.value = value;
  }

  /**
   * Set once in the constructor; touching a different point needs a new button instance.
   */
  private final ValueHolder value;
}
