/*
 * Runs after a cancelled still transfer: it queues a single object-handle free operation with the
 * manager as its callback, then clears the shared cancellation flag. When that operation succeeds
 * it tells every listener, through the manager, that transfers are complete. It takes no data and
 * has no next stage.
 */
package com.draratro.promobile.ctbm.common.logic.managers.transfer.still;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioFreeObjectHandleOperation;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is used to free the unexpected image handle.
 *
 */
public class ThumbnailTransfer extends StillTransfer {
    /**
     * Constructor.
     *
     * @param session An active PTP session
     * @param ctm A {@link StillTransferManager} instance
     * @param cancellationFlag Transfer cancellation flag
     */
    public ThumbnailTransfer(OperationQueue session, StillTransferManager ctm, AtomicBoolean cancellationFlag) {
        super(session, ctm, cancellationFlag);

        PtpLogger.logMethod();

        session.enqueue(SdioFreeObjectHandleOperation.create(ctm));

        // The flag is cleared only after the request is queued, so when this stage ends the
        // manager sees no cancellation and starts a new header transfer if transfer is enabled.
        cancellationFlag.set(false);
    }

    /**
     * Notifies the listeners about the completion.
     */
    private void notifyFinished() {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the posted task runs, not when it is posted.
                if (active) {
                    return;
                }

                manager.finishAll();
            }
        });
    }

    @Override
    public StillTransfer nextStage() {
        // Returning null makes the manager start the next header transfer, if transfer is enabled.
        return null;
    }

    @Override
    public void onData(OperationCode code, long length, long lengthTotal, byte[] val) {
    }

    @Override
    public void onSuccess(OperationCode code) {
        PtpLogger.logValues(code);
        notifyFinished();
    }

    @Override
    public void onError(OperationCode code, ResponseCode responseCode) {
        PtpLogger.logValues(code, responseCode);
        // The base class posts the error to the listeners; no completion notice is sent on this
        // path.
        super.onError(code, responseCode);
    }

}
