/*
 * Decodes a display string list dataset into a map from list code to that list's values and texts.
 * parseDisplayList reads a header that holds an offset to the entry table, jumps there and reads a
 * count of lists. readEntry checks each list code, and readEntries reads the list's data type and
 * its values through DisplayStringValue.readEntry. Multi-byte fields use the buffer's own byte
 * order.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DataType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class DisplayListParser {

    /**
     * A scratch array for skipping two bytes after the list count, shared by every call.
     */
    private static final byte[] padding = new byte[2];

    private final DisplayListCode type;
    private final List<DisplayStringValue> entries;

    private DisplayListParser(DisplayListCode type, DataType dataType, List<DisplayStringValue> entries) {
        this.type = type;
        this.entries = entries;
    }

    private static DisplayListParser readEntry(ByteBuffer dataset) {
        // Each list starts with a 32-bit code, followed by a 16-bit data type and a 16-bit value
        // count.
        int codeValue = dataset.getInt();
        DisplayListCode code = DisplayListCode.fromCode(codeValue);
        if (code != DisplayListCode.Undefined) {
            return readEntries(codeValue, dataset);
        }
        // An undefined code yields null. That ends the loop in parseDisplayList and keeps the
        // lists read before it.
        Assertions.fail(ValueFormatter.toHex(codeValue) + " is not DisplayStringListType.");
        return null;
    }

    public static LinkedHashMap<DisplayListCode, DisplayListParser> parseDisplayList(ByteBuffer dataset) {
        int position = dataset.position();

        // Both header words are unsigned 32-bit. A value above Integer.MAX_VALUE makes the whole
        // parse return null.
        long capacity = dataset.getInt() & 0xFFFFFFFFl;
        if (capacity > Integer.MAX_VALUE) {
            return null;
        }
        int paddingOffset = (int)capacity;

        long length = dataset.getInt() & 0xFFFFFFFFl;
        if (length > Integer.MAX_VALUE) {
            return null;
        }

        PtpLogger.logValues(paddingOffset);
        PtpLogger.logValues((int)(length));

        ((Buffer) dataset).position(position+paddingOffset);
        position = dataset.position();

        int numEntries = (dataset.getShort() & 0xFFFF);
        // Skips the two bytes that follow the 16-bit list count.
        dataset.get(padding);

        LinkedHashMap<DisplayListCode, DisplayListParser> displayList =
                new LinkedHashMap<DisplayListCode, DisplayListParser>();
        for (int i = 0; i < numEntries; i++) {
            DisplayListParser list = readEntry(dataset);
            if (list == null) {
                break;
            }
            // A repeated code replaces the earlier list but keeps that list's original place in
            // insertion order.
            displayList.put(list.type, list);
        }
        return displayList;
    }

    private static DisplayListParser readEntries(int codeValue, ByteBuffer dataset) {
        DataType dataType;
        List<DisplayStringValue> strings;
        DisplayListCode code = DisplayListCode.fromCode(codeValue);

        dataType = DataType.fromValue(dataset.getShort() & 0xFFFF);
        int numEntries = dataset.getShort() & 0xFFFF;
        strings = new LinkedList<DisplayStringValue>();
        // Values are read back to back, and each one consumes as many bytes as its type and texts
        // need.
        for (int e = 0; e < numEntries; ++e) {
            strings.add(DisplayStringValue.readEntry(dataType, dataset));
        }

        return new DisplayListParser(
                code,
                dataType,
                strings
        );
    }

    public List<DisplayStringValue> getEntries() {
        return this.entries;
    }

}
