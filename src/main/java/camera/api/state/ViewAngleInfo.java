/*
 * Holds a camera's view angle and parses it from JSON, reading type, currentViewAngle as an
 * integer and viewAngleCandidates as an integer array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラの画角情報格納用クラスです。
 */
public class ViewAngleInfo {

    /**
     * ({@link ViewAngleInfo})をパースします。
     */
    public static class ViewAngleInfoParser implements ObjectParser<ViewAngleInfo> {
        /** 共通のインスタンス */
        public static final ViewAngleInfoParser instance = new ViewAngleInfoParser();

        @Override
        public ViewAngleInfo parse(JSONObject json) {
            // Null input returns null; other input returns a new ViewAngleInfo, a class that
            // declares no fields.
            if (json == null) {
                return null;
            }

            ViewAngleInfo info = new ViewAngleInfo();
            JsonParser.getString(json, "type");
            JsonParser.getInteger(json, "currentViewAngle");
            JsonParser.getIntegerArray(json, "viewAngleCandidates");

            return info;
        }
    }
}
