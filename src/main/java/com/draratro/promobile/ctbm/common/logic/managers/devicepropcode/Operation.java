/*
 * Holds a fixed description of one request: its data phase, operation code, integer parameters,
 * optional outgoing bytes and the callback for the response. Subclasses call one of three
 * constructors. The shorter ones chain to the five-argument one, filling in an empty params array
 * and null data. toString renders the phase, the code and each parameter in hex for logging.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public abstract class Operation {
    private final DataPhase dataPhase;
    private final OperationCode operationCode;
    /**
     * The constructor stores the array as given, and getParams returns that same array, so a
     * caller that changes it changes this operation.
     */
    private final int[] params;
    /**
     * This is null when the operation was built through a constructor that takes no data.
     */
    private final byte[] data;
    private final ResponseCallback callback;

    public Operation(DataPhase dataPhase, OperationCode operationCode, ResponseCallback callback) {
        this(dataPhase, operationCode, new int[0], callback);
    }

    /**
     * @return the callback given when this operation was created.
     */
    public ResponseCallback getCallback() {
        return callback;
    }

    public byte[] getData() {
        // Operations built without data hit this check before anything is returned.
        Assertions.assertNotNull(this.data, "mData");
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
        // With no parameters, the output is only the prefix, the phase and the code. Each
        // parameter adds a comma and its hex form.
        StringBuffer s = new StringBuffer("[TRANSACTION] ");
        s.append(this.dataPhase + ", " + this.operationCode);
        for (int p : this.params) {
            s.append(", " + ValueFormatter.toHex(p));
        }
        return s.toString();
    }

    public Operation(DataPhase dataPhase, OperationCode operationCode, int[] params,
            ResponseCallback callback) {
        this(dataPhase, operationCode, params, null, callback);
    }

    public Operation(DataPhase dataPhase, OperationCode operationCode, int[] params, byte[] data,
            ResponseCallback callback) {
        this.dataPhase = dataPhase;
        this.operationCode = operationCode;
        this.params = params;
        this.data = data;
        this.callback = callback;
    }
}
