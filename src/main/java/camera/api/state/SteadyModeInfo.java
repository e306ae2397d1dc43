/*
 * Holds a camera's steady-shot mode and parses it from JSON, reading type, currentSteadyMode and
 * the steadyModeCandidates string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラの手振れ補正モード情報格納用クラスです。
 */
public class SteadyModeInfo {

    /**
     * ({@link SteadyModeInfo})をパースします。
     */
    public static class SteadyModeInfoParser implements ObjectParser<SteadyModeInfo> {
        /** 共通のインスタンス */
        public static final SteadyModeInfoParser instance = new SteadyModeInfoParser();

        @Override
        public SteadyModeInfo parse(JSONObject json) {
            // Null input gives null; other input gives a new SteadyModeInfo, which declares no
            // fields.
            if (json == null) {
                return null;
            }

            SteadyModeInfo info = new SteadyModeInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentSteadyMode");
            JsonParser.getStringArray(json, "steadyModeCandidates");

            return info;
        }
    }
}
