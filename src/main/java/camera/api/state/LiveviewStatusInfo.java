/*
 * Holds liveview status and parses it from JSON, reading the type string and the liveviewStatus
 * flag through getBooleanOrNull.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのliveviewステータス情報格納用クラスです。
 */
public class LiveviewStatusInfo {

    /**
     * ({@link LiveviewStatusInfo})をパースします。
     */
    public static class LiveviewStatusInfoParser implements ObjectParser<LiveviewStatusInfo> {
        /** 共通のインスタンス */
        public static final LiveviewStatusInfoParser instance = new LiveviewStatusInfoParser();

        @Override
        public LiveviewStatusInfo parse(JSONObject json) {
            // Returns null for a null object; otherwise a new LiveviewStatusInfo, a class with no
            // fields.
            if (json == null) {
                return null;
            }

            LiveviewStatusInfo info = new LiveviewStatusInfo();
            JsonParser.getString(json, "type");
            JsonParser.getBooleanOrNull(json, "liveviewStatus");

            return info;
        }
    }
}
