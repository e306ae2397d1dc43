/*
 * Translates the camera's gain control codes into Automatic or Manual and back. fromValue matches
 * the low byte of a code, and a code it does not know is only logged as a warning before Undefined
 * is returned.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * カメラの露出モードを示す値。
 */
public enum GainControlMode {
    Undefined(0xFFFF, "Undefined"),
    Automatic(0x01, "Automatic"),
    Manual(0x02, "Manual");

    private final int code;
    private final String label;

    private GainControlMode(int code, String label) {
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
    public static GainControlMode fromValue(int code) {
        for (GainControlMode value : values()) {
            // 0x0102 masks to 0x02 and gives Manual; because of the mask, Undefined's 0xFFFF can
            // never be matched.
            if (value.getValue() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
