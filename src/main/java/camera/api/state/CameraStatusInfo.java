/*
 * Holds a camera's status string and parses it from JSON; only the cameraStatus key is copied into
 * the object, into the public cameraStatus field.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラの状態情報格納用クラスです。
 */
public class CameraStatusInfo {

    /** カメラの状態 */
    public String cameraStatus;

    /**
     * ({@link CameraStatusInfo})をパースします。
     */
    public static class CameraStatusInfoParser implements ObjectParser<CameraStatusInfo> {
        /** 共通のインスタンス */
        public static final CameraStatusInfoParser instance = new CameraStatusInfoParser();

        @Override
        public CameraStatusInfo parse(JSONObject json) {
            // A null object yields null, so callers must check before reading cameraStatus from
            // the result.
            if (json == null) {
                return null;
            }

            CameraStatusInfo info = new CameraStatusInfo();
            JsonParser.getString(json, "type");
            info.cameraStatus = JsonParser.getString(json, "cameraStatus");

            return info;
        }
    }
}
