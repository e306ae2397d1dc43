/*
 * Holds a camera's exposure mode and parses it from JSON, reading type, currentExposureMode and
 * the exposureModeCandidates string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラの露出モード情報格納用クラスです。
 */
public class ExposureModeInfo {

    /**
     * ({@link ExposureModeInfo})をパースします。
     */
    public static class ExposureModeInfoParser implements ObjectParser<ExposureModeInfo> {
        /** 共通のインスタンス */
        public static final ExposureModeInfoParser instance = new ExposureModeInfoParser();

        @Override
        public ExposureModeInfo parse(JSONObject json) {
            // Null input returns null; any other input returns a new ExposureModeInfo, which has
            // no fields.
            if (json == null) {
                return null;
            }

            ExposureModeInfo info = new ExposureModeInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentExposureMode");
            JsonParser.getStringArray(json, "exposureModeCandidates");

            return info;
        }
    }
}
