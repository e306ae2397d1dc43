/*
 * Holds the liveview orientation and parses it from JSON, reading the type and liveviewOrientation
 * strings through the shared parser instance.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのLiveviewの向き情報格納用クラスです。
 */
public class LiveviewOrientationInfo {

    /**
     * ({@link LiveviewOrientationInfo})をパースします。
     */
    public static class LiveviewOrientationInfoParser implements ObjectParser<LiveviewOrientationInfo> {
        /** 共通のインスタンス */
        public static final LiveviewOrientationInfoParser instance = new LiveviewOrientationInfoParser();

        @Override
        public LiveviewOrientationInfo parse(JSONObject json) {
            // Null input returns null; any other input returns a new LiveviewOrientationInfo,
            // which declares no fields.
            if (json == null) {
                return null;
            }

            LiveviewOrientationInfo info = new LiveviewOrientationInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "liveviewOrientation");

            return info;
        }
    }
}
