/*
 * Holds a camera's beep mode and parses it from JSON, reading the type, the current mode string
 * and the candidate string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのビープモード情報格納用クラスです。
 */
public class BeepModeInfo {

    /**
     * ({@link BeepModeInfo})をパースします。
     */
    public static class BeepModeInfoParser implements ObjectParser<BeepModeInfo> {
        /** 共通のインスタンス */
        public static final BeepModeInfoParser instance = new BeepModeInfoParser();

        @Override
        public BeepModeInfo parse(JSONObject json) {
            // Returns null for a null object; otherwise returns a new BeepModeInfo, which has no
            // fields.
            if (json == null) {
                return null;
            }

            BeepModeInfo info = new BeepModeInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentBeepMode");
            JsonParser.getStringArray(json, "beepModeCandidates");

            return info;
        }
    }
}
