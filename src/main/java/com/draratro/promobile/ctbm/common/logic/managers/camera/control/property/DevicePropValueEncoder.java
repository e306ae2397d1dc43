/*
 * Turns a property value held in a long into the little-endian byte array for its DataType,
 * keeping only the low 1, 2, 4 or 8 bytes.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.control.property;

import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Class to encode device property's value to byte array.
 */
public class DevicePropValueEncoder {

    /**
     * Encode value according to DataType (little endian).
     */
    public static byte[] encode(DataType dataType, long value) {
        PtpLogger.logValues(dataType, ValueFormatter.toHex(value));
        byte[] result;
        // Signed and unsigned types of the same width encode alike, since only the low bytes are
        // kept: INT16 -2 and UINT16 0xFFFE both give {0xFE, 0xFF}.
        switch (dataType) {

            case INT8:
            case UINT8:
                result = new byte[1];
                result[0] = (byte) (value & 0xFF);
                return result;

            case INT16:
            case UINT16:
                result = new byte[2];
                result[0] = (byte) (value & 0xFF);
                result[1] = (byte) ((value >> 8) & 0xFF);
                return result;

            case UINT32:
                // i is declared here but shares the switch's single scope with the UINT64 case,
                // which has to reset it to 0.
                int i = 0;
                result = new byte[4];
                // Least significant byte first, so 0x12345678 gives {0x78, 0x56, 0x34, 0x12}; bits
                // above 32 are dropped.
                result[i++] = (byte) (value & 0xFF);
                result[i++] = (byte) ((value >> 8) & 0xFF);
                result[i++] = (byte) ((value >> 16) & 0xFF);
                result[i++] = (byte) ((value >> 24) & 0xFF);
                PtpLogger.logValues(ValueFormatter.formatBytes(result));
                return result;

            case UINT64:
                i = 0;
                result = new byte[8];
                result[i++] = (byte) (value & 0xFF);
                result[i++] = (byte) ((value >> 8) & 0xFF);
                result[i++] = (byte) ((value >> 16) & 0xFF);
                result[i++] = (byte) ((value >> 24) & 0xFF);
                result[i++] = (byte) ((value >> 32) & 0xFF);
                result[i++] = (byte) ((value >> 40) & 0xFF);
                result[i++] = (byte) ((value >> 48) & 0xFF);
                result[i++] = (byte) ((value >> 56) & 0xFF);
                PtpLogger.logValues(ValueFormatter.formatBytes(result));
                return result;

            // Any DataType without a case here, STR included, is reported through Assertions.fail
            // and yields an empty array.
            default:
                Assertions.fail(dataType + " is unknown.");
                return new byte[0];
        }
    }
}
