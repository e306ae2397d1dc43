/*
 * Decodes the camera's recorder state, from Idle through Recording to Stopping, out of the low
 * byte of a code. Unknown bytes are logged as a warning and give Undefined, and getValue returns
 * the code for a constant.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * カメラの記録の状態を示す情報。
 */
public enum RecorderStatusValue {
    Undefined(0xFFFF, "Undefined"),
    /**
     * Idle uses code 0x00, so inputs such as 0 or 0x0100 decode to Idle rather than Undefined.
     */
    Idle(0x00, "Idle"),
    Ready(0x01, "Ready"),
    PreparingToRecord(0x02, "PreparingToRecord"),
    Standby(0x03, "Standby"),
    Recording(0x04, "Recording"),
    Stopping(0x05, "Stopping");

    private final int code;
    private final String label;

    private RecorderStatusValue(int code, String label) {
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
    public static RecorderStatusValue fromValue(int code) {
        for (RecorderStatusValue value : values()) {
            if (value.getValue() == (code & 0xFF)) {
                return value;
            }
        }
        // Low bytes from 0x06 to 0xFF end up here, because Undefined's 0xFFFF cannot match after
        // masking.
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
