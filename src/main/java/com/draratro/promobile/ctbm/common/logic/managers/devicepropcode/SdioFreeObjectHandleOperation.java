package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioFreeObjectHandleOperation extends Operation {

    private SdioFreeObjectHandleOperation(ResponseCallback session) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_FreeObjectHandle, session);
    }

    public static SdioFreeObjectHandleOperation create(ResponseCallback session) {
        PtpLogger.logMethod();
        return new SdioFreeObjectHandleOperation(session);
    }
}
