/*
 * Sends the ProgramShift control code with Movement.Plus on each press. Release is not overridden
 * and stays a no-op, so each press queues exactly one operation.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.Movement;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlDeviceOperation;

public class ProgramShiftPlusButton extends ButtonOperation {
  public ProgramShiftPlusButton(OperationQueue transactionExecutor, Callback callback) {
    super(transactionExecutor, RemoteButtonType.ProgramShiftPlus, callback);
  }

  public void press() {
    transactionExecutor.enqueue(SdioControlDeviceOperation.create(SdioControlCode.ProgramShift, Movement.Plus, this));
  }
}
