package com.draratro.promobile.ctbm.common.logic.managers.focusinfo;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

/**
 * This class defines the focus position list information element.
 */
public class FocusPositionList {

    private static final byte[] padding = new byte[2];
    private final List<FocusPosition> entries;

    private FocusPositionList(List<FocusPosition> entries) {
        this.entries = entries;
    }

    /**
     * Parse focus position list information element from byte buffer.
     * @param buffer buffer positioned at focus position list information element.
     * @param version FocusInfoVersion.
     * @return FocusPositionList.
     */
    public static FocusPositionList parse(ByteBuffer buffer, int version) {
        // listNum : UINT16
        int listNum = buffer.getShort() & 0xFFFF;
        // reserved : 2 bytes
        buffer.get(padding);

        PtpLogger.logValues("listNum=" + listNum);

        List<FocusPosition> list = new LinkedList<>();
        for (long i = 0; i < listNum; i++) {
            FocusPosition entry = FocusPosition.parse(buffer, version);
            if (entry == null) {
                break;
            }
            list.add(entry);
        }

        return new FocusPositionList(list);
    }

    /**
     * Return focus position information element list.
     * @return list of focus position information element.
     */
    public List<FocusPosition> getEntries() { return entries; }
    
}
