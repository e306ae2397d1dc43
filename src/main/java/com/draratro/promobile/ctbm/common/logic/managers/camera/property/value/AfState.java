/*
 * Maps the camera's autofocus state code to an enum constant and back. getValue returns the code,
 * toString returns the display label, and fromValue compares only the low byte of a received code
 * with each constant. When nothing matches, it logs a warning and yields Undefined.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * 自動合焦動作状態。
 */
public enum AfState {
    Undefined(0xFFFF, "Undefined"),
    OFF(0x01, "OFF"),
    Focusing(0x02, "Focusing"),
    Tracking(0x03, "Tracking");

    private final int code;
    private final String label;

    private AfState(int code, String label) {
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
    public static AfState fromValue(int code) {
        for (AfState value : values()) {
            // Only the low 8 bits are compared, so 0x0102 becomes 0x02 and resolves to Focusing;
            // Undefined's 0xFFFF can never match here.
            if (value.getValue() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
