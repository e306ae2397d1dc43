/*
 * Reads the header of a dataset record whose code is an SdioControlCode and logs its fields; the
 * instance keeps none of them. After the 2-byte code, which the caller has already read, the
 * header holds data type (2 bytes), ControlType (1), BoolFlag (1), 4 reserved bytes and FormFlag
 * (1), 9 bytes in all.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.SdioControlCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;

/**
 * Header of a record in the device property dataset whose code is an SdioControlCode.
 */
public class DevicePropRecordHeader {

    /**
     * A scratch target shared by every call; the 4 bytes read into it are only skipped, never
     * used.
     */
    private static final byte[] reserved = new byte[4];

    private DevicePropRecordHeader(
            SdioControlCode sdioControlCode,
            DataType dataType,
            ControlType controlType,
            BoolFlag boolFlag,
            FormFlag formFlag) {
        PtpLogger.logValues(sdioControlCode, dataType, controlType, boolFlag, formFlag);
    }

    public static DevicePropRecordHeader parseHeader(int rawCode, ByteBuffer buffer) {
        SdioControlCode sdioControlCode = SdioControlCode.fromCode(rawCode);
        DataType dataType = DataType.fromValue(buffer.getShort() & 0xFFFF);
        ControlType controlType = ControlType.fromValue(buffer.get() & 0xFF);
        BoolFlag boolFlag = BoolFlag.fromValue(buffer.get() & 0xFF);
        // The position has to move past the reserved bytes before the form byte can be read.
        buffer.get(reserved);
        FormFlag formFlag = FormFlag.fromValue(buffer.get() & 0xFF);

        return new DevicePropRecordHeader(
                sdioControlCode,
                dataType,
                controlType,
                boolFlag,
                formFlag);
    }
}
