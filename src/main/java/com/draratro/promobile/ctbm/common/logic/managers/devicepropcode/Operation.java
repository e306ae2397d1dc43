package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.TransactionCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public abstract class Operation {
    private final DataPhase dataPhase;
    private final OperationCode operationCode;
    private final int[] params;
    private final byte[] data;
    private final TransactionCallback session;

    public Operation(DataPhase dataPhase, OperationCode operationCode, TransactionCallback session) {
        this(dataPhase, operationCode, new int[0], session);
    }

    /**
     * @return the callback given when this operation was created.
     */
    public TransactionCallback getSession() {
        return session;
    }

    public byte[] getData() {
        Assertions.assertNull(this.data, "mData");
        return this.data;
    }

    public DataPhase getDataPhase() {
        return this.dataPhase;
    }

    public OperationCode getOperationCode() {
        return this.operationCode;
    }

    public int[] getParams() {
        return this.params;
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer("[TRANSACTION] ");
        s.append(this.dataPhase + ", " + this.operationCode);
        for (int p : this.params) {
            s.append(", " + ValueFormatter.toHex(p));
        }
        return s.toString();
    }

    public Operation(DataPhase dataPhase, OperationCode operationCode, int[] params,
            TransactionCallback session) {
        this(dataPhase, operationCode, params, null, session);
    }

    public Operation(DataPhase dataPhase, OperationCode operationCode, int[] params, byte[] data,
            TransactionCallback session) {
        this.dataPhase = dataPhase;
        this.operationCode = operationCode;
        this.params = params;
        this.data = data;
        this.session = session;
    }
}
