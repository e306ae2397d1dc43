/*
 * Builds an SDIO_ControlDevice request that sends one control code's value in the data-out phase.
 * The factory logs the code and value, puts the code into the parameters, and encodes the value
 * through the code's toBytes. This means the payload width depends on which code is chosen.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.DataPhase;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.OperationTransaction.ResponseCallback;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

public class SdioControlDeviceOperation extends Operation {

    private SdioControlDeviceOperation(int[] params, byte[] data,
            ResponseCallback session) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_ControlDevice, params, data, session);
    }

    public static SdioControlDeviceOperation create(SdioControlCode controlCode,
                                                    ValueHolder value,
                                                    ResponseCallback session) {
        PtpLogger.logValues(controlCode, value.getValue());

        // The control code comes first and the constant 1 second. For S1Button this gives {0xD2C1,
        // 1}.
        int[] params = {
                controlCode.getValue(),
                1
        };

        // A ZoomOperation value becomes 1 byte, an S1Button value 2 bytes, and an AFAreaPosition
        // value 4 bytes.
        return new SdioControlDeviceOperation(params, controlCode.toBytes(value), session);
    }
}
