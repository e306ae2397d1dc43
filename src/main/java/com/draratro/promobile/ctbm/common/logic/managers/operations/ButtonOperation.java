/*
 * Base for remote-button objects that turn presses into queued camera control operations and turn
 * the replies back into button-level results. Subclasses enqueue operations on the shared
 * OperationQueue and pass themselves as the ResponseCallback. This class then maps onError and
 * onSuccess to the Callback, tagging each with the button's RemoteButtonType. The reply's
 * operation code is dropped, so a press and its release both report under the same type.
 */
package com.draratro.promobile.ctbm.common.logic.managers.operations;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

public abstract class ButtonOperation extends ToggleComponent implements OperationTransaction.ResponseCallback {
    /**
     * Reported with every result so the Callback can tell which button answered.
     */
    private final RemoteButtonType operation;
    private final Callback callback;
    /**
     * Protected so subclasses can enqueue directly; this class never enqueues anything itself.
     */
    protected final OperationQueue transactionExecutor;

    public ButtonOperation(OperationQueue transactionExecutor, RemoteButtonType operation, Callback callback) {
        PtpLogger.logMethod();

        this.transactionExecutor = transactionExecutor;
        this.operation = operation;
        this.callback = callback;
    }

    @Override
    public void onError(OperationCode operationCode, ResponseCode ctbrCode) {
        // The response code is passed through unchanged; the operation code is not forwarded.
        callback.onOperationFailure(operation, ctbrCode);
    }

    @Override
    public void onSuccess(OperationCode operationCode) {
        callback.onOperationSuccess(operation);
    }

    @Override
    public void onData(OperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {

    }

    /** Sends the button's press (or its one-shot request). */
    public abstract void press();

    /** Sends the button's release; a press-only button sends nothing. */
    public void release() {
    }

    /**
     * Implemented by the owner of the buttons. Each onError or onSuccess on a button becomes one
     * call here, so a press and a release can produce two calls.
     */
    public interface Callback {
        void onOperationFailure(RemoteButtonType operationType, ResponseCode ctbrCode);
        void onOperationSuccess(RemoteButtonType operationType);
    }

}
