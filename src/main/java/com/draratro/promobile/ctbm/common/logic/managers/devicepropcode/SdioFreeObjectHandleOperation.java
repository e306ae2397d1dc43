package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.TransactionCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Logger2;

public class SdioFreeObjectHandleOperation extends Operation {

    private SdioFreeObjectHandleOperation(TransactionCallback session) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_FreeObjectHandle, session);
    }

    public static SdioFreeObjectHandleOperation create(TransactionCallback session) {
        Logger2.logMethod();
        return new SdioFreeObjectHandleOperation(session);
    }
}
