package com.draratro.promobile.ctbm.common.logic.managers.transfer.still;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ThreadHelper;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is responsible to deliver the still images to the clients.
 *
 */
public abstract class StillTransfer extends ToggleComponent implements OperationTransaction.ResponseCallback {
    /**
     * Active session
     */
    protected final OperationQueue session;
    /**
     * The manager who created this handler.
     */
    protected final StillTransferManager manager;
    /**
     * Shared cancellation flag
     */
    protected final AtomicBoolean cancelled;

    /**
     * Constructor.
     *
     * @param session An active PTP session
     * @param ctm A {@link StillTransferManager} instance
     * @param cancellationFlag Transfer cancellation flag
     */
    public StillTransfer(OperationQueue session, StillTransferManager ctm, AtomicBoolean cancellationFlag) {
        // The flag object is shared by the manager and every stage it creates, so a set or clear
        // by any of them is seen by all.
        this.session = session;
        this.manager = ctm;
        this.cancelled = cancellationFlag;
    }

    /**
     * Logs the failed operation and forwards only the response code to the manager's listeners.
     */
    @Override
    public void onError(OperationCode code, final ResponseCode responseCode) {
        PtpLogger.logValues(code, responseCode);
        notifyListener(responseCode);
    }

    /**
     * Notifies the observer about the error during PTP/IP context.
     */
    private void notifyListener(final ResponseCode responseCode) {
        // Listener calls are posted through ThreadHelper instead of running on the calling thread.
        // The inactive check runs when the task executes, so a stage deactivated in the meantime
        // drops the event.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    return;
                }

                manager.dispatchError(responseCode);
            }
        });
    }

    /**
     * Get the next stage for the transfer.
     * @return Next stage for the transfer or {@code null} if there is no next stage.
     */
    public abstract StillTransfer nextStage();
}
