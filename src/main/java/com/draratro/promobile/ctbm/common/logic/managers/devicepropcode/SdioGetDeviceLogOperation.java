/*
 * Builds an SDIO_GetDeviceLog request with no outgoing data, whose only parameter is a
 * DeviceIdType's integer value.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioGetDeviceLogOperation extends Operation {

    private SdioGetDeviceLogOperation(int[] params,
            ResponseCallback session) {
        super(DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_GetDeviceLog, params, session);
    }

    public static SdioGetDeviceLogOperation create(DeviceIdType deviceIdType,
            ResponseCallback session) {
        PtpLogger.logValues(deviceIdType);
        // Undefined contributes -1, DeviceNumber 1 and DeviceFile 2. A null deviceIdType throws
        // here when getValue is called.
        int[] params = {
                deviceIdType.getValue()
        };

        return new SdioGetDeviceLogOperation(params, session);
    }

}
