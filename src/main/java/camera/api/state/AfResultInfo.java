/*
 * Holds a camera autofocus result and parses it from JSON, reading the AFResult flag through
 * getBooleanOrNull and the AFType string.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのAF結果情報格納用クラスです。
 */
public class AfResultInfo {

    /**
     * ({@link AfResultInfo})をパースします。
     */
    public static class AfResultInfoParser implements ObjectParser<AfResultInfo> {
        /** 共通のインスタンス */
        public static final AfResultInfoParser instance = new AfResultInfoParser();

        @Override
        public AfResultInfo parse(JSONObject json) {
            // A null object gives null; other input gives a new AfResultInfo, a class with no
            // fields.
            if (json == null) {
                return null;
            }

            AfResultInfo info = new AfResultInfo();
            JsonParser.getBooleanOrNull(json, "AFResult");
            JsonParser.getString(json, "AFType");

            return info;
        }
    }
}
