/*
 * Translates a camera's AF area code into an enum constant. getValue returns the 16-bit code and
 * toString returns a spaced display label. fromValue compares the low 16 bits of a received value
 * with each constant, falling back to Undefined with a logged warning.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * AFエリアのどのエリアを選択することができるかを示す情報。
 */
public enum FocusArea {
    /**
     * The high byte groups the areas: 0x00 for plain areas, 0x01 for flexible spots and 0x02 for
     * lock-on variants, with the low byte numbering each entry within its group.
     */
    Undefined(0xFFFF, "Undefined"),
    Unknown(0x0000, "Unknown"),
    Wide(0x0001, "Wide"),
    Zone(0x0002, "Zone"),
    Center(0x0003, "Center"),
    FlexibleSpotS(0x0101, "Flexible spot S"),
    FlexibleSpotM(0x0102, "Flexible spot M"),
    FlexibleSpotL(0x0103, "Flexible spot L"),
    ExpandFlexibleSpot(0x0104, "Expand flexible spot"),
    FlexibleSpot(0x0105, "Flexible spot"),
    LockOnAFWide(0x0201, "Lock on AF wide"),
    LockOnAFZone(0x0202, "Lock on AF zone"),
    LockOnAFCenter(0x0203, "Lock on AF center"),
    LockOnAFFlexibleSpotS(0x0204, "Lock on AF flexible spot S"),
    LockOnAFFlexibleSpotM(0x0205, "Lock on AF flexible spot M"),
    LockOnAFFlexibleSpotL(0x0206, "Lock on AF flexible spot L"),
    LockOnExpandFlexibleSpot(0x0207, "Lock on expand flexible spot"),
    LockOnAFFlexibleSpot(0x0208, "Lock on AF flexible spot");

    private final int code;
    private final String label;

    private FocusArea(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * カメラ定数値を取得する。
     * @return カメラ定数値
     */
    public int getValue() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * カメラ定数値から定数値クラスのインスタンスを取得する。
     *
     * @param code カメラ定数値
     * @return 定数値クラス
     */
    public static FocusArea fromValue(int code) {
        for (FocusArea value : values()) {
            // The mask keeps two bytes, so 0x00010203 becomes 0x0203 and resolves to
            // LockOnAFCenter; 0xFFFF matches Undefined directly without a warning, and 0 matches
            // Unknown.
            if (value.getValue() == (0xFFFF & code)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
