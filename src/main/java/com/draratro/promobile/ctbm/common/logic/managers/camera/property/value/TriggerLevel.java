/*
 * Maps the camera's trigger level code to HighLevel, LowLevel or Undefined. getValue yields the
 * code, toString the spaced label, and fromValue looks for a constant equal to the received
 * value's low byte. It warns and returns Undefined when the search fails.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * トリガーレベルを示す情報。
 */
public enum TriggerLevel {
    Undefined(0xFFFF, "Undefined"),
    HighLevel(0x0001, "High Level"),
    LowLevel(0x0002, "Low Level");

    private final int code;
    private final String label;

    private TriggerLevel(int code, String label) {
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
    public static TriggerLevel fromValue(int code) {
        for (TriggerLevel value : values()) {
            // Only one byte takes part in the comparison, so 0x0201 resolves to HighLevel, and
            // Undefined's 0xFFFF is never matched here.
            if (value.getValue() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
