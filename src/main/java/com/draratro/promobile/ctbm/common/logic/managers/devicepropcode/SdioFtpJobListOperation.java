/*
 * Builds an SDIO_ControlFtpJobList request that sends the caller's data bytes in the data-out
 * phase. The first parameter is the FTP job action's code. A job scope's code follows only when a
 * usable scope is given. Each branch logs the values it actually sends.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.session.ptp.codes.vendor.FtpJobOperation;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioFtpJobListOperation extends Operation {

    private SdioFtpJobListOperation(int[] params, byte[] data,
            ResponseCallback session) {
        super(DataPhase.DataOutPhase,
                OperationCode.SDIO_ControlFtpJobList, params, data, session);
    }

    public static SdioFtpJobListOperation create(FtpJobOperation ftpJobAction, JobScope jobScope,
            byte[] data, ResponseCallback session) {
        // A null scope or JobScope.Undefined drops the second parameter, so the request carries
        // only the action code.
        if (jobScope != null && jobScope != JobScope.Undefined) {
            PtpLogger.logValues(ftpJobAction, jobScope);

            int[] params = {
                    ftpJobAction.getCode(),
                    jobScope.getCode()
            };

            // The data array is passed through as given. If it is null, the check in getData fires
            // when the data is read.
            return new SdioFtpJobListOperation(params, data, session);
        } else {
            PtpLogger.logValues(ftpJobAction);

            int[] params = {
                    ftpJobAction.getCode()
            };

            return new SdioFtpJobListOperation(params, data, session);
        }
    }
}
