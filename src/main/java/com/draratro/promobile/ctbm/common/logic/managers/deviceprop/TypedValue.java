/*
 * Decodes one PTP property value from a ByteBuffer into a TypedValue that holds the Java object
 * matching its DataType, and formats it for logging. The shared reader consumes the bytes of one
 * value and advances the buffer position, so callers such as DevicePropDesc can call it again and
 * again to read defaults, range bounds and enumeration entries in order. Scalars come straight
 * from the ByteBuffer in its current byte order, while 128-bit, array and string values are read
 * by PtpDataReader.
 */
package com.draratro.promobile.ctbm.common.logic.managers.deviceprop;

import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.ptpobject.PtpDataReader;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Class containing PTP property value.
 * Type of the value is determined by the provided data type
 */
public final class TypedValue {
    /**
     * Reads a typed value from the buffer.
     * */
    public static final TypedValueReader reader = new TypedValueReader();

    /**
     * When built by the reader, this is a boxed Byte, Short, Integer or Long for scalar types, a
     * primitive array for the array types, and whatever PtpDataReader returns for 128-bit and
     * string types.
     */
    private final Object value;

    private final DataType dataType;

    /**
     * Creates class representing a property of PTP device
     * @param value Typed value instance
     * @param dataType data type of the value
     */
    public TypedValue(Object value, DataType dataType) {
        this.value = value;
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // The width of the hex pattern follows the boxed type, and Formatter prints negative byte,
        // short, int and long values as unsigned, so a UINT8 byte 0xFF stored as Byte -1 prints as
        // "UINT8, 0xFF".
        if (value instanceof Byte) {
            return String.format(dataType + ", 0x%02X", new Object[] {value});
        }
        if (value instanceof Short) {
            return String.format(dataType + ", 0x%04X", new Object[] {value});
        }
        if (value instanceof Integer) {
            return String.format(dataType + ", 0x%08X", new Object[] {value});
        }
        if (value instanceof Long) {
            return String.format(dataType + ", 0x%016X", new Object[] {value});
        }
        if (value instanceof BigInteger) {
            return String.format(dataType + ", 0x%032X", new Object[] {value});
        }
        // Arrays print their identity string and their length, not their elements.
        if (value instanceof byte[]) {
            return dataType + ", " + value + ", " + ((byte[]) value).length;
        }
        if (value instanceof short[]) {
            return dataType + ", " + value + ", " + ((short[])value).length;
        }
        if (value instanceof int[]) {
            return dataType + ", " + value + ", " + ((int[]) value).length;
        }
        if (value instanceof long[]) {
            return dataType + ", " + value + ", " + ((long[]) value).length;
        }
        if (value instanceof Object[]) {
            return dataType + ", " + value + ", " + ((Object[]) value).length;
        }
        if (value instanceof String) {
            return dataType + ", " + value;
        }

        return dataType + ", " + value;
    }

    public static final class TypedValueReader {

        /**
         * Only the static reader instance can be created; it holds no state, so it can be shared.
         */
        private TypedValueReader() {
        }

        /**
         * Extracts a typed value from the buffer
         * @param buffer buffer with PTP object
         * @param dataType code of the value encoded in PTP way
         * @return object of this class read from buffer
         */
        public final TypedValue read(ByteBuffer buffer, DataType dataType) {
            Object value;
            // The signed and unsigned variants of each width share one Java type, so unsigned
            // values with the top bit set come back negative; for example, UINT16 0x8000 reads as
            // Short -32768.
            switch (dataType) {
                case INT8:
                case UINT8:
                    value = buffer.get();
                    break;
                case INT16:
                case UINT16:
                    value = buffer.getShort();
                    break;
                case INT32:
                case UINT32:
                    value = buffer.getInt();
                    break;
                case INT64:
                case UINT64:
                    value = buffer.getLong();
                    break;
                case INT128:
                    value = PtpDataReader.readSignedBigInteger(buffer);
                    break;
                case UINT128:
                    value = PtpDataReader.readUnsignedBigInteger(buffer);
                    break;
                case AINT8:
                case AUINT8:
                    value = PtpDataReader.readByteArray(buffer);
                    break;
                case AINT16:
                case AUINT16:
                    value = PtpDataReader.readShortArray(buffer);
                    break;
                case AINT32:
                case AUINT32:
                    value = PtpDataReader.readIntArray(buffer);
                    break;
                case AINT64:
                case AUINT64:
                    value = PtpDataReader.readLongArray(buffer);
                    break;
                case AINT128:
                case AUINT128:
                    value = PtpDataReader.readBigIntegers(buffer);
                    break;
                case STR:
                    value = PtpDataReader.readString(DataType.STR, buffer);
                    break;
                // A DataType not listed here reads no bytes, leaves the buffer position unchanged
                // and stores a fresh Object.
                default:
                    value = new Object();
                    break;
            }
            return new TypedValue(value, dataType);
        }
    }
}
