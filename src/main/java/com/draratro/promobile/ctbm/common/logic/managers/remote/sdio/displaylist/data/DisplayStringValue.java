/*
 * Reads one display string value, either a number or a string, followed by its display text.
 * readEntry uses readString for the STR type and readValue for the others. It then reads a 16-bit
 * byte count and that many bytes of text with readChars. The buffer position moves past exactly
 * the bytes consumed, so entries can be read one after another.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DisplayStringValue {

    private final String text;
    private final long value;

    private DisplayStringValue(DataType dataType, long value, String strValue, int numChars, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * Signed types are sign-extended and unsigned ones are masked, so a 0xFF byte gives 255 as
     * UINT8 and -1 as INT8. UINT64 is read as a signed long, so values past Long.MAX_VALUE come
     * out negative.
     */
    private static long readValue(DataType dataType, ByteBuffer dataset) {
        long value;
        switch(dataType) {
            case INT8:
                value = dataset.get();
                break;

            case UINT8:
                value = (dataset.get() & 0xFFL);
                break;

            case INT16:
                value = dataset.getShort();
                break;

            case UINT16:
                value = (dataset.getShort() & 0xFFFFL);
                break;

            case UINT32:
                value = (dataset.getInt() & 0xFFFFFFFFL);
                break;

            case UINT64:
                value = dataset.getLong();
                break;

            case STR: {
                // Consumes an 8-bit count and that many 16-bit units, logs them and yields -1.
                ArrayList<Integer> chars = new ArrayList<Integer>();
                int numChars = (dataset.get() & 0xFF);
                for (int i = 0; i < numChars; i++) {
                    chars.add(dataset.getShort() & 0xFFFF);
                }
                PtpLogger.verbose("DisplayString#getValue dataType="
                        +dataType+", numChars="+numChars+", value="+chars.toString());
                value = -1;
            } break;

            default:
                // An unknown type consumes no bytes and yields -1.
                Assertions.fail(dataType + " is unknown.");
                value = -1;
                break;
        }
        return value;
    }

    public static DisplayStringValue readEntry(DataType dataType, ByteBuffer dataset) {
        String strValue;
        long value;
        if (dataType == DataType.STR) {
            strValue = readString(dataset);
            // STR entries carry no number, so their value is set to -1.
            value = -1;
        } else {
            value = readValue(dataType, dataset);
            strValue = null;
        }

        // Text follows every value, with a 16-bit count of its bytes that includes the terminator.
        int numChars = (dataset.getShort() & 0xFFFF);
        String text = readChars(dataset, numChars);

        return new DisplayStringValue(dataType,
                value, strValue, numChars,
                text
        );
    }

    /**
     * Always returns a non-null Long, boxed from the primitive field.
     */
    public Long getValue() {
        return value;
    }

    private static String readString(ByteBuffer dataset) {
        // The string form has an 8-bit byte count. A count of zero gives an empty string and reads
        // nothing further.
        int numChars = (dataset.get() & 0xFF);
        if (numChars <= 0) {
            return "";
        }
        return readChars(dataset, numChars);
    }

    private static String readChars(ByteBuffer dataset, int numChars) {
        if (numChars <= 0) {
            return "";
        }
        // All numChars bytes are consumed, terminator included, but only the first numChars - 1
        // become the string, decoded with the platform default charset. So numChars 4 gives three
        // characters and numChars 1 gives an empty string.
        byte[] chars = new byte[numChars];
        for (int i = 0; i < numChars; i++) {
            chars[i] = dataset.get();
        }
        // The last byte is the terminator and is not part of the string
        String value = new String(chars, 0, numChars-1);
        PtpLogger.verbose("DisplayString#getStrValue numChars="+numChars+", value="+value);
        return value;
    }

    public String getText() {
        return text;
    }

}
