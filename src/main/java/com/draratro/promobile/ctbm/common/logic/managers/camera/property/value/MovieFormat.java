/*
 * Maps a movie-format code to a constant whose label is the display name of the recording format.
 * The codes run 0x01 to 0x12 in declaration order, each one byte wide, and Undefined sits outside
 * that range at 0xFFFF.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

public enum MovieFormat {
    Undefined(0xFFFF, "Undefined"),
    DVD(0x0001, "DVD"),
    M2PS(0x0002, "M2PS"),
    AVCHD(0x0003, "AVCHD"),
    MP4(0x0004, "MP4"),
    DV(0x0005, "DV"),
    XAVC(0x0006, "XAVC"),
    MXF(0x0007, "MXF"),
    XAVCS4K(0x0008, "XAVC S 4K"),
    XAVCSHD(0x0009, "XAVC S HD"),
    XAVCHS8K(0x000A, "XAVC HS 8K"),
    XAVCHS4K(0x000B, "XAVC HS 4K"),
    XAVCSL4K(0x000C, "XAVC S-L 4K"),
    XAVCSLHD(0x000D, "XAVC S-L HD"),
    XAVCSI4K(0x000E, "XAVC S-I 4K"),
    XAVCSIHD(0x000F, "XAVC S-I HD"),
    XAVCI(0x0010, "XAVC I"),
    XAVCL(0x0011, "XAVC L"),
    XAVCProxy(0x0012, "XAVC Proxy");

    MovieFormat(final int value, final String label) {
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
     * Matches on code & 0xff, so 0x0108 gives XAVCS4K and 0x12 gives XAVCProxy; 0x00 or anything
     * from 0x13 up in the low byte finds no constant, goes to Assertions.fail and returns
     * Undefined.
     */
    public static MovieFormat fromValue(final int code) {
        for (MovieFormat b : values()) {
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
