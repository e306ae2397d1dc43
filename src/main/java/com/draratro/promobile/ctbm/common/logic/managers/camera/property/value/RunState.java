/*
 * Turns the camera's run state code into a Stopeed, Running or Undefined constant. getValue gives
 * the code, toString the label ("Stopped" for Stopeed), and fromValue finds the constant whose
 * code equals the received value's low byte. If none matches, it warns and returns Undefined.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * 動作中の状態を示す情報。
 */
public enum RunState {
    Undefined(0xFFFF, "Undefined"),
    Stopeed(0x01, "Stopped"),
    Running(0x02, "Running");

    private final int code;
    private final String label;

    private RunState(int code, String label) {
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
    public static RunState fromValue(int code) {
        for (RunState value : values()) {
            // The one-byte mask means 0x0202 resolves to Running; since 0xFFFF masks to 0xFF,
            // Undefined is reached only through the fallback below.
            if (value.getValue() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
