package com.draratro.promobile.ctbm.common.logic.managers.focusinfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

/**
 * This class defines the focus position table information element.
 */
public class FocusTable {

    private final List<FocusPositionList> groups;

    private FocusTable(int offset, int size, int version, List<FocusPositionList> groups){
        this.groups = groups;
    }

    /**
     * Parse focus position table information element from byte buffer.
     * @param buffer buffer positioned at focus position table information element.
     * @return FocusTable.
     */
    public static FocusTable parse(ByteBuffer buffer) {
        final int position = buffer.position();

        // offset : UINT32
        long offsetValue = buffer.getInt() & 0xFFFFFFFFL;
        if (offsetValue > Integer.MAX_VALUE) {
            return null;
        }
        final int offset = (int) offsetValue;

        // size : UINT32
        long sizeValue = buffer.getInt() & 0xFFFFFFFFL;
        if (sizeValue > Integer.MAX_VALUE) {
            return null;
        }
        final int size = (int)sizeValue;

        ((Buffer) buffer).position(position + offset);

        buffer.position();

        // version : UINT16
        int version = buffer.getShort() & 0xFFFF;
        // tableNum : UINT16
        int tableNum = buffer.getShort() & 0xFFFF;

        PtpLogger.logValues("version=" + version + ", tableNum=" + tableNum);

        List<FocusPositionList> list = new LinkedList<>();
        for (long i = 0; i < tableNum; i++) {
            FocusPositionList entry = FocusPositionList.parse(buffer, version);
            if (entry == null) {
                break;
            }
            list.add(entry);
        }

        return new FocusTable(offset, size, version, list);
    }

    /**
     * Return focus position information element group list.
     * @return list of focus position information element group.
     */
    public List<FocusPositionList> getGroups() { return groups; }

}
