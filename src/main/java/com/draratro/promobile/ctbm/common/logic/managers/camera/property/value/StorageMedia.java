/*
 * Resolves the camera's storage media code to a constant. getValue returns the code and toString
 * returns the label. fromValue matches the low 16 bits of a received value against each constant's
 * code, logs unmatched values and returns Undefined for them.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * 保存メディアを示す情報。
 */
public enum StorageMedia {
    Undefined(0xFFFF, "Undefined"),
    /**
     * The codes act as bit flags: External is 0x0001 and Internal is 0x0010, and
     * ExternalAndInternal is their OR, 0x0011.
     */
    External(0x0001, "External"),
    Internal(0x0010, "Internal"),
    ExternalAndInternal(0x0011, "External & Internal");

    private final int code;
    private final String label;

    private StorageMedia(int code, String label) {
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
    public static StorageMedia fromValue(int code) {
        for (StorageMedia value : values()) {
            // Two bytes are kept, so 0x10011 becomes 0x0011 and resolves to ExternalAndInternal; a
            // raw 0xFFFF matches Undefined here without the warning.
            if (value.getValue() == (0xffff & code)) {
                return value;
            }
        }
        Assertions.logWarning("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }
}
