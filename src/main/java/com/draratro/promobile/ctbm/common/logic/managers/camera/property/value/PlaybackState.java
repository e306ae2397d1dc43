/*
 * Maps a playback code to Playing or Not Playing, each with a display label, and returns the code
 * via getValue.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum PlaybackState {
    Undefined(0xFFFF, "Undefined"),

    NotPlaying(0x00, "Not Playing"),
    Playing(0x01, "Playing");

    PlaybackState(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }

    /**
     * Since only the low byte is compared, 0x00 and 0x100 both give NotPlaying and 0x01 gives
     * Playing; other bytes, such as 0x02, go to Assertions.fail and return Undefined.
     */
    public static PlaybackState fromValue(final int code) {
        for (PlaybackState b : values()) {
            if (b.getValue() == (code & 0xff)) {
                return b;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    private final int value;

    private final String label;
}
