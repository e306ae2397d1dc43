/*
 * Decodes the touch function the camera reports (Tracking AF, Spot AF or AF area select) from the
 * low byte of a code, and gives back its code and display label. Unknown bytes are logged and give
 * Undefined.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * AFモード。
 */
public enum RemoteTouchFunction {
    Undefined(0xFFFF, "Undefined"),
    TrackingAF(0x01, "Tracking AF"),
    SpotAF(0x02, "Spot AF"),
    AFAreaSelect(0x03, "AF Area Select");

    private final int code;
    private final String label;

    private RemoteTouchFunction(int code, String label) {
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
    public static RemoteTouchFunction fromValue(int code) {
        for (RemoteTouchFunction value : values()) {
            // Byte 0x00 matches nothing, since the codes start at 0x01, so it ends as Undefined;
            // 0x0103 gives AFAreaSelect.
            if (value.getValue() == (code & 0xFF)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
