/*
 * Converts the camera's gain unit code into dB, ISO or Undefined. getValue returns the code,
 * toString returns the label, and fromValue selects the constant whose code equals the low byte of
 * the received value. It logs unrecognized values and answers Undefined.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * ゲイン設定単位。
 */
public enum GainUnit {
    Undefined(0xFFFF, "Undefined"),
    dB(0x01, "dB"),
    ISO(0x02, "ISO");

    private final int code;
    private final String label;

    private GainUnit(int code, String label) {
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
    public static GainUnit fromValue(int code) {
        for (GainUnit value : values()) {
            // The 0xFF mask drops higher bits, so 0x0402 resolves to ISO, while 0xFFFF becomes
            // 0xFF and ends at the warning.
            if (value.getValue() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
