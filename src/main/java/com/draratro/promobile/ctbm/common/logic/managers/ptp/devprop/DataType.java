package com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * Data type.<br>
 *
 */
public enum DataType {
    /** 0                    Undefined. */
    Undefined(0x0000),

    /** 0x0001   INT8        8-bit signed integer. */
    INT8(0X0001),

    /** 0x0002   UINT8       8-bit unsigned integer. */
    UINT8(0X0002),

    /** 0x0003   INT16       16-bit signed integer. */
    INT16(0X0003),

    /** 0x0004   UINT16      16-bit unsigned integer. */
    UINT16(0X0004),

    /** 0x0005   INT32       32-bit signed integer. */
    INT32(0X0005),

    /** 0x0006   UINT32      32-bit unsigned integer. */
    UINT32(0X0006),

    /** 0x0007   INT64       64-bit signed integer. */
    INT64(0X0007),

    /** 0x0008   UINT64      64-bit unsigned integer. */
    UINT64(0X0008),

    /** 0x0009   INT128      128-bit signed integer. */
    INT128(0X0009),

    /** 0x000A   UINT128     128-bit unsigned integer. */
    UINT128(0X000A),

    /** 0x4001   AINT8       Array of 8 bit signed integers. */
    AINT8(0X4001),

    /** 0x4002   AUINT8      Array of 8 bit unsigned integers. */
    AUINT8(0X4002),

    /** 0x4003   AINT16      Array of 16 bit signed integers. */
    AINT16(0X4003),

    /** 0x4004   AUINT16     Array of 16 bit unsigned integers. */
    AUINT16(0X4004),

    /** 0x4005   AINT32      Array of 32 bit signed integers. */
    AINT32(0X4005),

    /** 0x4006   AUINT32     Array of 32 bit unsigned integers. */
    AUINT32(0X4006),

    /** 0x4007   AINT64      Array of 64 bit signed integers. */
    AINT64(0X4007),

    /** 0x4008   AUINT64     Array of 64 bit unsigned integers. */
    AUINT64(0X4008),

    /** 0x4009   AINT128     Array of 128 bit signed integers. */
    AINT128(0X4009),

    /** 0x400A   AUINT128    Array of 128 bit unsigned integers. */
    AUINT128(0X400A),

    /** 0xFFFF   STR         String. */
    STR(0XFFFF);

    /**
     * Each constant holds its 16-bit code. Array types are the scalar code with 0x4000 added, e.g.
     * AUINT16 0x4004 = UINT16 0x0004 | 0x4000.
     */
    private DataType(int value) {
        this.value = value;
    }

    /**
     * The code value of the data type.<br>
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * A data type from its code value (lower 16 bits).<br>
     * @param code the value to use
     * @return the data type
     */
    public static DataType fromValue(final int code) {
        // Linear scan in which only the lower 16 bits of code are compared, so 0x00014002 matches
        // AUINT8 and 0x00010000 matches Undefined.
        for (DataType b : values()) {
            if (b.getValue() == (code & 0xffff)) {
                return b;
            }
        }
        // Reached only when the lower 16 bits match no constant, e.g. 0x000B. If Assertions.fail
        // returns, the caller gets Undefined.
        Assertions.fail("unknown code [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    /**
     * Set once by the constructor and never reassigned in this enum.
     */
    private int value;
}
