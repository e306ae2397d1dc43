/*
 * Converts the control mode code sent by the camera into an Automatic, Manual or Undefined
 * constant. getCode exposes the code, toString gives the label, and fromCode searches the
 * constants by the received value's low byte. It logs unknown values and returns Undefined for
 * them.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * 制御モード。
 */
public enum ControlMode2 {
    Undefined(0xFFFF, "Undefined"),
    Automatic(0x01, "Automatic"),
    Manual(0x02, "Manual");

    private final int code;
    private final String label;

    private ControlMode2(int code, String label) {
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
    public static ControlMode2 fromCode(int code) {
        for (ControlMode2 value : values()) {
            // The received value is masked to one byte first: 0x0301 yields Automatic, while
            // 0xFFFF becomes 0xFF and falls through to the warning.
            if (value.getCode() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
