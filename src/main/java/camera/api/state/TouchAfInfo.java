/*
 * Holds touch-AF state and parses it from JSON, reading type, the currentSet flag through
 * getBooleanOrNull and currentTouchCoordinates as a double array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのタッチAF設定の情報格納用クラスです。
 */
public class TouchAfInfo {

    /**
     * ({@link TouchAfInfo})をパースします。
     */
    public static class TouchAfInfoParser implements ObjectParser<TouchAfInfo> {
        /** 共通のインスタンス */
        public static final TouchAfInfoParser instance = new TouchAfInfoParser();

        @Override
        public TouchAfInfo parse(JSONObject json) {
            // Returns null for a null object; otherwise a new TouchAfInfo, which has no fields.
            if (json == null) {
                return null;
            }

            TouchAfInfo info = new TouchAfInfo();
            JsonParser.getString(json, "type");
            JsonParser.getBooleanOrNull(json, "currentSet");
            JsonParser.getDoubleArray(json, "currentTouchCoordinates");

            return info;
        }
    }
}
