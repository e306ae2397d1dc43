/*
 * Reads one six-byte marker label as three unsigned 16-bit fields, in this order: magnification
 * name, position and position resolution. It also formats the label for logs.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.remote.focalmarker.data;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;

/**
 * Marker label in focal marker dataset
 */
public class MarkerLabel {

    /** Label name  */
    private Magnification labelName;

    /** Label position */
    private int labelPosition;

    /** Label position resolution */

    private int labelPositionResolution;

    /*
     * Constructor
     */
    private MarkerLabel(Magnification labelName, int labelPosition, int labelPositionResolution) {
        this.labelName = labelName;
        this.labelPosition = labelPosition;
        this.labelPositionResolution = labelPositionResolution;
    }

    /**
     * Parse given buffer
     *
     * @param buffer Data buffer
     * @return Parsed dataset
     */
    public static MarkerLabel parse(ByteBuffer buffer) {

        // Masking with 0xffff turns the signed short into 0..65535. The raw value 0xfffe therefore
        // reaches Magnification unchanged and prints as infinity instead of -2.
        Magnification labelName = new Magnification(0xffff & buffer.getShort());
        int labelPosition = 0x0000ffff & buffer.getShort();
        int labelPositionResolution = 0x0000ffff & buffer.getShort();
        PtpLogger.logValues(labelName.toString(), labelPosition, labelPositionResolution);
        return new MarkerLabel(labelName, labelPosition, labelPositionResolution);
    }

    @Override
    public String toString() {

        return "LabelName=" + labelName + ", LabelPosition=" + labelPosition
                + ", LabelPositionResolution=" + labelPositionResolution;
    }
}
