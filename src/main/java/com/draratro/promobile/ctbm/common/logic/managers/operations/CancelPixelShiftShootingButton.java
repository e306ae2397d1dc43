/*
 * Sends the CancelPixelShiftShooting control code as a Down/Up pair, Down on press and Up on
 * release. Both operations report back through this object under
 * RemoteButtonType.CancelPixelShiftShooting.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class CancelPixelShiftShootingButton extends ButtonOperation {
  @Override
  public void press() {
    // The same control code is used for both halves; only the Movement value distinguishes press
    // from release.
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.CancelPixelShiftShooting, Movement.Down, this));
  }

  @Override
  public void release() {
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.CancelPixelShiftShooting, Movement.Up, this));
  }

  public CancelPixelShiftShootingButton(OperationQueue transactionExecutor, Callback callback) {
    super(transactionExecutor, RemoteButtonType.CancelPixelShiftShooting, callback);
  }
}
