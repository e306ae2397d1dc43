/*
 * Holds a camera's flash mode and parses it from JSON, reading type, currentFlashMode and the
 * flashModeCandidates string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのフラッシュモード情報格納用クラスです。
 */
public class FlashModeInfo {

    /**
     * ({@link FlashModeInfo})をパースします。
     */
    public static class FlashModeInfoParser implements ObjectParser<FlashModeInfo> {
        /** 共通のインスタンス */
        public static final FlashModeInfoParser instance = new FlashModeInfoParser();

        @Override
        public FlashModeInfo parse(JSONObject json) {
            // Returns null for a null object; otherwise returns a new FlashModeInfo, which
            // declares no fields.
            if (json == null) {
                return null;
            }

            FlashModeInfo info = new FlashModeInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentFlashMode");
            JsonParser.getStringArray(json, "flashModeCandidates");

            return info;
        }
    }
}
