/*
 * Decodes the focal marker payload: a one-byte unit type, a four-byte label count, then that many
 * marker labels read in order from the buffer's position.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker.data;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Focal marker info dataset
 */
public class FocalMarkerInfoDataset {

    /*
     * Private constructor
     */
    private FocalMarkerInfoDataset(UnitType unitType, List<MarkerLabel> markerLabels) {
    }

    /**
     * Parse given buffer.
     *
     * @param buffer Data buffer
     * @return dataset
     */
    public static FocalMarkerInfoDataset parse(ByteBuffer buffer) {

        // The mask makes the byte unsigned, so a code like 0x81 stays 129 instead of going
        // negative.
        UnitType unitType = new UnitType(0x00ff & buffer.get());
        int labelSize = buffer.getInt();
        List<MarkerLabel> markerLabels = new LinkedList<>();
        // Two labels need 1 + 4 + 2 × 6 = 17 bytes. A negative count reads no labels.
        for (int i = 0; i < labelSize; i++) {
            markerLabels.add(MarkerLabel.parse(buffer));
        }
        PtpLogger.logValues(unitType, markerLabels);
        return new FocalMarkerInfoDataset(unitType, markerLabels);
    }
}
