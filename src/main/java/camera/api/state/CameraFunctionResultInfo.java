/*
 * Holds the result of a camera function change and parses it from JSON, reading the type and
 * cameraFunctionResult strings through the shared parser instance.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのファンクション結果の情報格納用クラスです。
 */
public class CameraFunctionResultInfo {

    /**
     * ({@link CameraFunctionResultInfo})をパースします。
     */
    public static class CameraFunctionResultInfoParser implements ObjectParser<CameraFunctionResultInfo> {
        /** 共通のインスタンス */
        public static final CameraFunctionResultInfoParser instance = new CameraFunctionResultInfoParser();

        @Override
        public CameraFunctionResultInfo parse(JSONObject json) {
            // Returns null for a null object; any other input gives a new CameraFunctionResultInfo
            // with no fields.
            if (json == null) {
                return null;
            }

            CameraFunctionResultInfo info = new CameraFunctionResultInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "cameraFunctionResult");

            return info;
        }
    }
}
