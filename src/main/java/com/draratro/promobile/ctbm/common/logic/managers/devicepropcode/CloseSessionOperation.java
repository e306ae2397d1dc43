package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Logger2;

public class CloseSessionOperation extends Operation {

    private CloseSessionOperation(ResponseCallback session) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.CloseSession, session);
    }

    public static CloseSessionOperation create(ResponseCallback session) {
        Logger2.logMethod();
        return new CloseSessionOperation(session);
    }
}
