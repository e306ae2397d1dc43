package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.ftp;

import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.codes.vendor.FtpJobOperation;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.JobScope;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.OperationQueue;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioFtpJobListOperation;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ToggleComponent;

/**
 * Send ftp job action
 */
public class FtpJobSender extends ToggleComponent
        implements OperationTransaction.ResponseCallback {

    private final OperationQueue queue;

    /*
     * Ftp job action
     */
    private FtpJobOperation action;

    /*
     * Callback
     */
    private Listener callback;

    /*
     * Constructor
     */
    public FtpJobSender(OperationQueue queue) {
        PtpLogger.logMethod();
        this.queue = queue;
    }

    /*
     * Send ftp job action
     */
    public void send(final FtpJobOperation action, final JobScope scope, final byte[] jobs,
            Listener callback) {
        PtpLogger.logValues(action);
        // Kept so the completion callbacks can say which action finished. A second send before
        // completion overwrites them, so one executor follows one action at a time.
        this.action = action;
        this.callback = callback;
        // This object receives the responses. Its onData ignores any data-phase bytes, so only
        // success or the response code is reported.
        queue.enqueue(SdioFtpJobListOperation.create(action, scope, jobs, this));
    }

    /*
     * To be called when sending ftp job action succeeded
     */
    @Override
    public void onSuccess(OperationCode code) {
        // Reports the action stored by the last send.
        callback.onFtpSuccess(action);
    }

    /*
     * To be called when sending ftp job action failed
     */
    @Override
    public void onError(OperationCode code, ResponseCode responseCode) {
        callback.onFtpFailure(action, responseCode);
    }

    /*
     * To be called when data received.
     */
    @Override
    public void onData(OperationCode code, long offset, long size, byte[] data) {
    }

    /**
     * Listerent of FtpJobSender
     */
    public interface Listener {

        /**
         * To be called when a ftp job action succedded
         *
         * @param jobAction Ftp job action
         */
        void onFtpSuccess(final FtpJobOperation jobAction);

        /**
         * To be called when a ftp job action failed
         *
         * @param jobAction Ftp job action
         * @param responseCode Response code
         */
        void onFtpFailure(final FtpJobOperation jobAction, final ResponseCode responseCode);
    }
}
