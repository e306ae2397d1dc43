/*
 * Closes a PTP session. start stores the caller's callback and enqueues a close-session operation
 * that reports back to this object, and its transaction callbacks then pass on either success or
 * the failing response code. start must run before any of those callbacks, since they use the
 * stored callback without a null check.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpip.terminator;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.CloseSessionOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

public class SessionTerminator extends ToggleComponent implements OperationTransaction.ResponseCallback {

    public interface TerminatorCallback {
        void onSessionClosed();

        void onSessionCloseFailed(final ResponseCode error);
    }

    private final OperationQueue transport;

    private TerminatorCallback callback;

    public SessionTerminator(final OperationQueue transport) {
        PtpLogger.logMethod();
        this.transport = transport;
    }

    public void start(final TerminatorCallback callback) {
        // Returns without enqueuing anything when the check on the stored callback fails.
        if (!Assertions.assertNull(this.callback, "mTerminatorCallback")) return;
        PtpLogger.logMethod();

        this.callback = callback;
        // The operation reports to this object, not straight to the caller's callback.
        this.transport.enqueue(CloseSessionOperation.create(this));
    }

    @Override
    public void onSuccess(final OperationCode response) {
        PtpLogger.logMethod();
        this.callback.onSessionClosed();
    }

    @Override
    public void onError(final OperationCode response, final ResponseCode error) {
        PtpLogger.logValues(error);
        this.callback.onSessionCloseFailed(error);
    }

    @Override
    public void onData(final OperationCode response, final long currentPosition, long totalDataLength, final byte[] data) {
        // nop
    }
}
