package com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.session.ByteArrayConverter;
import com.draratro.promobile.ctbm.common.logic.managers.session.CharArrayConverter;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Analyze of strings.
 */
public class PtpStringReader {
    /**
     * Analyze of PTP strings.
     */
    public static String readPtpString(final ByteBuffer byteBuffer) {
        // The first byte is a count of UTF-16 units, 0 to 255, the terminating NUL included. A
        // count of 0 returns "" and reads nothing more. Otherwise count * 2 bytes are read and the
        // NUL dropped: a count of 4 reads 8 bytes, which is 3 characters.
        final int stringLength = byteBuffer.get() & 0xFF;
        PtpLogger.logValues(stringLength);
        if (stringLength == 0) {
            return "";
        }
        final int byteCount = (stringLength - 1) * 2;
        final byte[] bytes = new byte[stringLength * 2];
        byteBuffer.get(bytes);
        final String string = new String(bytes, 0, byteCount, Charset.forName("UTF-16LE"));
        PtpLogger.info(string);
        return string;
    }

    /**
     * Analyze of UTF-16 Strings.
     */
    public static String readUtf16String(final ByteBuffer byteBuffer) {
        final List<Character> charList = new ArrayList<Character>();
        char c;
        // Reads 2-byte units in the buffer's byte order up to a zero unit and consumes that zero.
        // With no zero before the end, getChar throws BufferUnderflowException.
        while ((c = byteBuffer.getChar()) != 0) {
            charList.add(c);
        }
        // A leading zero unit gives "", with the terminator already consumed.
        if (charList.isEmpty()) {
            return "";
        }
        PtpLogger.logValues(charList.size());
        final char[] chars = CharArrayConverter.toCharArray(charList);
        final String nameString = new String(chars, 0, chars.length);
        PtpLogger.info(nameString);
        return nameString;
    }
    
    /**
     * Analyze of UTF-8 Strings.
     */
    public static String readUtf8String(final ByteBuffer byteBuffer) {
        final List<Byte> byteList = new ArrayList<Byte>();
        byte b;
        // Reads single bytes up to a zero byte and consumes it. With no zero before the end, get
        // throws BufferUnderflowException.
        while ((b = byteBuffer.get()) != 0) {
            byteList.add(b);
        }
        if (byteList.isEmpty()) {
            return "";
        }
        PtpLogger.logValues(byteList.size());
        final byte[] bytes = ByteArrayConverter.toByteArray(byteList);
        final String nameString = new String(bytes, 0, bytes.length, Charset.forName("UTF-8"));
        PtpLogger.info(nameString);
        return nameString;
    }
}
