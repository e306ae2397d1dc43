/*
 * Holds a camera's focus mode and parses it from JSON, reading type, currentFocusMode and the
 * focusModeCandidates string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのフォーカスモード情報格納用クラスです。
 */
public class FocusModeInfo {

    /**
     * ({@link FocusModeInfo})をパースします。
     */
    public static class FocusModeInfoParser implements ObjectParser<FocusModeInfo> {
        /** 共通のインスタンス */
        public static final FocusModeInfoParser instance = new FocusModeInfoParser();

        @Override
        public FocusModeInfo parse(JSONObject json) {
            // Null input gives null; other input gives a new FocusModeInfo, a class with no
            // fields.
            if (json == null) {
                return null;
            }

            FocusModeInfo info = new FocusModeInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentFocusMode");
            JsonParser.getStringArray(json, "focusModeCandidates");

            return info;
        }
    }
}
