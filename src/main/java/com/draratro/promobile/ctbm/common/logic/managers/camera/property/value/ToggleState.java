/*
 * Decodes the camera's on/off toggle code into OFF, ON or Undefined. getCode returns the code,
 * toString the label, and fromCode compares each constant with the low byte of the received value.
 * It falls back to Undefined after logging the unknown value.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * トグルパラメータ。
 */
public enum ToggleState {
    Undefined(0xFFFF, "Undefined"),
    OFF(0x01, "OFF"),
    ON(0x02, "ON");

    private final int code;
    private final String label;

    private ToggleState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * カメラ定数値を取得する。
     * @return カメラ定数値
     */
    public int getCode() {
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
    public static ToggleState fromCode(int code) {
        for (ToggleState value : values()) {
            // Masking to 8 bits makes 0x0102 read as ON; 0xFFFF reduces to 0xFF, matches nothing
            // and takes the warning path.
            if (value.getCode() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
