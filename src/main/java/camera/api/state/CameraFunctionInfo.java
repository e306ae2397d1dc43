/*
 * Holds a camera's function setting and parses it from JSON, reading type, currentCameraFunction
 * and the cameraFunctionCandidates string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのファンクションの情報格納用クラスです。
 */
public class CameraFunctionInfo {

    /**
     * ({@link CameraFunctionInfo})をパースします。
     */
    public static class CameraFunctionInfoParser implements ObjectParser<CameraFunctionInfo> {
        /** 共通のインスタンス */
        public static final CameraFunctionInfoParser instance = new CameraFunctionInfoParser();

        @Override
        public CameraFunctionInfo parse(JSONObject json) {
            // Null input returns null; otherwise a new CameraFunctionInfo is returned, and the
            // class declares no fields.
            if (json == null) {
                return null;
            }

            CameraFunctionInfo info = new CameraFunctionInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentCameraFunction");
            JsonParser.getStringArray(json, "cameraFunctionCandidates");

            return info;
        }
    }
}
