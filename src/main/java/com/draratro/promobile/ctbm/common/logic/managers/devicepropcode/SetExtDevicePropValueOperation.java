/*
 * Builds the SDIO_SetExtDevicePropValue request. The property code and a fixed 1 go in the
 * parameters, and the value bytes travel as the payload of a data-out phase.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction;

public class SetExtDevicePropValueOperation extends Operation {

    private SetExtDevicePropValueOperation(int[] params, byte[] data, OperationTransaction.ResponseCallback callback) {
        // DataOutPhase makes OperationQueue send this through an OperationRequestTransaction, the
        // only path that passes getData() to the transaction.
        super(DataPhase.DataOutPhase,
                OperationCode.SDIO_SetExtDevicePropValue,
                params,
                data,
                callback);
    }

    public static SetExtDevicePropValueOperation create(
            DevicePropCode code,
            byte[] value,
            OperationTransaction.ResponseCallback callback) {
        PtpLogger.logValues(code, ValueFormatter.formatBytes(value));
        // For example, a property whose code is c, with value bytes {0x01}, becomes params {c, 1}
        // plus that one-byte payload.
        return new SetExtDevicePropValueOperation(
                new int[] {code.getCode(), 1},
                value,
                callback);
    }
}
