package com.draratro.promobile.ctbm.common.logic.managers.focusinfo;

import java.nio.ByteBuffer;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

/**
 * This class defines the focus position information element.
 */
public class FocusPosition {

    private long normalizedValue;
    private long focusPosition;

    private FocusPosition(long normalizedValue, long focusPosition) {
        this.normalizedValue = normalizedValue;
        this.focusPosition = focusPosition;
    }

    /**
     * Parse focus position information element from byte buffer.
     * @param buffer buffer positioned at focus position information element.
     * @param version FocusInfoVersion.
     * @return FocusPosition.
     */
    public static FocusPosition parse(ByteBuffer buffer, int version) {
        // normalizedValue : UINT32
        long normalizedValue = buffer.getInt() & 0xFFFFFFFFL;
        // focusPosition : UINT32
        long focusPosition = buffer.getInt() & 0xFFFFFFFFL;

        PtpLogger.logValues("normalizedValue=" + normalizedValue
                + ", focusPosition=" + focusPosition);

        return new FocusPosition(normalizedValue, focusPosition);
    }

    /**
     * Return normalized value.
     * @return normalized value.
     */
    public long getNormalizedValue() { return normalizedValue; }

    /**
     * Return focus position.
     * @return focus position.
     */
    public long getFocusPosition() { return focusPosition; }

}
