/*
 * Maps the low byte of a camera frame rate code to a constant with a display label. The static
 * fromValue hands the work to the shared Lookup instance, which scans values() and falls back to
 * UNDEFINED with a warning. Interlaced codes are the progressive ones plus 0x40, for example 0x03
 * for 60p and 0x43 for 60i.
 */
package com.draratro.promobile.ctbm.common.logic.managers.session.ptp.property.value;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * フレームレートを示す情報。
 */
public enum FrameRateSetting {
    /**
     * UNDEFINED has code 0x00, so an input whose low byte is zero matches it during the scan and
     * returns without a warning.
     */
    UNDEFINED(0x00, "Undefined"),
    Value120p(0x01, "120p"),
    Value100p(0x02, "100p"),
    Value60p(0x03, "60p"),
    Value50p(0x04, "50p"),
    Value30p(0x05, "30p"),
    Value25p(0x06, "25p"),
    Value24p(0x07, "24p"),
    Value2398p(0x08, "23.98p"),
    Value2997p(0x09, "29.97p"),
    Value5994p(0x0a, "59.94p"),
    /**
     * Labels repeat here, since 0x07 and 0x16 are both shown as "24p", so a label cannot identify
     * its code.
     */
    Value2400p(0x16, "24p"),
    Value11988p(0x17, "119.88p"),
    Value120i(0x41, "120i"),
    Value100i(0x42, "100i"),
    Value60i(0x43, "60i"),
    Value50i(0x44, "50i"),
    Value30i(0x45, "30i"),
    Value25i(0x46, "25i"),
    Value24i(0x47, "24i"),
    Value2398i(0x48, "23.98i"),
    Value2997i(0x49, "29.97i"),
    Value5994i(0x4a, "59.94i"),
    Value2400i(0x56, "24i"),
    Value11988i(0x57, "119.88i");

    private final int code;
    private final String label;

    private FrameRateSetting(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * 値の説明を文字列で取得する。
     *
     * @return 値の説明
     */
    public final String getLabel() {
        return label;
    }

    /**
     * カメラ定数値を取得する。
     * @return カメラ定数値
     */
    public final int getValue() {
        return code;
    }

    /**
     * カメラ定数値から定数値クラスのインスタンスを取得する。
     *
     * @param code カメラ定数値
     * @return 定数値クラス
     */
    public static final FrameRateSetting fromValue(int code) {
        return lookup.fromValue(code);
    }

    public static final Lookup lookup = new Lookup();
    public static final class Lookup {
        private Lookup() {
            // do nothing
        }
        /**
         * カメラ定数値から定数値クラスのインスタンスを取得する。
         *
         * @param code カメラ定数値
         * @return 定数値クラス
         */
        public final FrameRateSetting fromValue(int code) {
            for (FrameRateSetting value : FrameRateSetting.values()) {
                // Only the low byte counts, so 0x0143 masks to 0x43 and gives Value60i.
                if ((code & 0x000000FF) == value.getValue()) {
                    return value;
                }
            }
            // An unknown byte such as 0x34 is only logged as a warning, not failed, and maps to
            // UNDEFINED.
            Assertions.logWarning("Unknown value[" + ValueFormatter.toHex(code) + "]");
            return UNDEFINED;
        }
    }
}
