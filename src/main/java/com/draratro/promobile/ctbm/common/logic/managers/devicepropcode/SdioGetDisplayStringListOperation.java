package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.TransactionCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Logger2;

public class SdioGetDisplayStringListOperation extends Operation {

    private SdioGetDisplayStringListOperation(int[] params,
            TransactionCallback session) {
        super(DataPhase.NoDataOrDataInPhase,
                OperationCode.SDIO_GetDisplayStringList, params, session);
    }

    public static SdioGetDisplayStringListOperation create(DisplayListCode displayListCode,
            TransactionCallback session) {
        Logger2.logValues(displayListCode);

        int[] params = {
                displayListCode.getCode()
        };

        return new SdioGetDisplayStringListOperation(params, session);
    }
}
