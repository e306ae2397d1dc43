/*
 * Every array reader takes a signed 32-bit element count from the buffer, checks it through
 * checkedCount against the bytes left, and then reads that many elements, advancing the buffer's
 * position. The 128-bit readers take 16 bytes, least significant first, and build a BigInteger.
 * readString expects a one-byte count of UTF-16 units followed by UTF-16LE text. The public
 * methods are static, and the private big-integer helper is reached through INSTANCE.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;

import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

/**
 * Reads PTP array, 128-bit integer and string values from a buffer.
 */
public final class PtpDataReader {

    /**
     * Single-byte get calls ignore the buffer's byte order, and reversing turns the
     * least-significant-first layout into the big-endian form BigInteger expects; sixteen 0xFF
     * bytes give 2^128-1 unsigned and -1 signed.
     */
    private final BigInteger readBigInteger(ByteBuffer buffer, boolean isUnsigned) {
        byte[] byteArray = {
                buffer.get(), buffer.get(), buffer.get(), buffer.get(),
                buffer.get(), buffer.get(), buffer.get(), buffer.get(),
                buffer.get(), buffer.get(), buffer.get(), buffer.get(),
                buffer.get(), buffer.get(), buffer.get(), buffer.get()
        };
        ArraysKt.reverse(byteArray);
        if (isUnsigned) {
            return new BigInteger(1, byteArray);
        } else {
            return new BigInteger(byteArray);
        }
    }

    private static int checkedCount(ByteBuffer buffer, int elements, int elementSize) {
        // Dividing the remaining bytes instead of multiplying the count avoids int overflow; with
        // 10 bytes left and size 4, at most 2 elements pass, and a negative count throws before
        // any array is allocated.
        if (elements < 0 || elements > buffer.remaining() / elementSize) {
            throw new BufferUnderflowException();
        }
        return elements;
    }

    public static final BigInteger[] readBigIntegers(ByteBuffer buffer) {
        Intrinsics.checkParameterIsNotNull(buffer, "buffer");

        int elements = checkedCount(buffer, buffer.getInt(), 16);
        BigInteger[] bigIntegers = new BigInteger[elements];
        for (int i=0; i<elements; i++) {
           // Elements of a 128-bit array are always read as signed.
           bigIntegers[i] = PtpDataReader.readSignedBigInteger(buffer);
        }
        return bigIntegers;
    }

    public static final BigInteger readSignedBigInteger(ByteBuffer buffer) {
        Intrinsics.checkParameterIsNotNull(buffer, "buffer");

        return PtpDataReader.INSTANCE.readBigInteger(buffer, false);
    }

    public static final int[] readIntArray(ByteBuffer buffer) {
        Intrinsics.checkParameterIsNotNull(buffer, "buffer");

        int elements = checkedCount(buffer, buffer.getInt(), 4);
        int[] intArray = new int[elements];
        for(int index = 0; index < elements; index++) {
            intArray[index] = buffer.getInt();
        }
        return intArray;
    }

    public static final long[] readLongArray(ByteBuffer buffer) {
      Intrinsics.checkParameterIsNotNull(buffer, "buffer");

        int elements = checkedCount(buffer, buffer.getInt(), 8);
        long[] longArray = new long[elements];
        for(int index = 0; index < elements; index++) {
            longArray[index] = buffer.getLong();
        }
        return longArray;
    }

    public static final short[] readShortArray(ByteBuffer buffer) {
        Intrinsics.checkParameterIsNotNull(buffer, "buffer");

        int elements = checkedCount(buffer, buffer.getInt(), 2);
        short[] shortArray = new short[elements];
        for(int index = 0; index < elements; index++) {
            shortArray[index] = buffer.getShort();
        }
        return shortArray;
    }

    public static final BigInteger readUnsignedBigInteger(ByteBuffer buffer) {
        Intrinsics.checkParameterIsNotNull(buffer, "buffer");
        return PtpDataReader.INSTANCE.readBigInteger(buffer, true);
    }

    public static final String readString(DataType dataType, ByteBuffer buffer) {
        Intrinsics.checkParameterIsNotNull(dataType, "dataType");
        Intrinsics.checkParameterIsNotNull(buffer, "buffer");

        // Any other type returns an empty string without consuming a byte, so the buffer position
        // stays where it was.
        if(dataType != DataType.STR) {
            return "";
        }

        // The count byte gives UTF-16 units of 2 bytes each, so 0x05 means 10 bytes and at most
        // 510 bytes are read.
        int length = checkedCount(buffer, (buffer.get() & 0xFF)*2, 1);
        byte[] bytes = new byte[length];
        for (int i=0; i<length; i++) {
            bytes[i] = buffer.get();
        }
        // Dividing and multiplying by 1 leaves length as it is; trailing zero bytes are trimmed
        // only when more than 2 bytes were read, so "AB" plus a zero terminator (6 bytes) decodes
        // from 4 bytes.
        if(((length / 1) * 1) > 2) {
            boolean penultimateIsZero = (bytes[ArraysKt.getLastIndex(bytes)-1] == (byte)0);

            if(penultimateIsZero) {
                length--;
            }
            if(bytes[ArraysKt.getLastIndex(bytes)] == (byte)0) {
                length--;
            }
        }

        Charset charsetUTF16LE = StandardCharsets.UTF_16LE;
        Intrinsics.checkExpressionValueIsNotNull(charsetUTF16LE, "StandardCharsets.UTF_16LE");
        return new String(bytes, 0, length, charsetUTF16LE);
    }


    public static final byte[] readByteArray(ByteBuffer buffer) {
        Intrinsics.checkParameterIsNotNull(buffer, "buffer");

        int elements = checkedCount(buffer, buffer.getInt(), 1);
        byte[] byteArray = new byte[elements];
        for(int index = 0; index < elements; index++) {
            byteArray[index] = buffer.get();
        }
        return byteArray;
    }

    private PtpDataReader() {}

    /**
     * The only instance; the static readers call the private readBigInteger through it.
     */
    public static final PtpDataReader INSTANCE = new PtpDataReader();
}
