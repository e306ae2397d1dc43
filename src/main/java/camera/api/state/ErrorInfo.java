/*
 * Holds camera error information and parses it from JSON, reading the type string and the
 * triggeredError string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのerrorの情報格納用クラスです。
 */
public class ErrorInfo {

    /**
     * ({@link ErrorInfo})をパースします。
     */
    public static class ErrorInfoParser implements ObjectParser<ErrorInfo> {
        /** 共通のインスタンス */
        public static final ErrorInfoParser instance = new ErrorInfoParser();

        @Override
        public ErrorInfo parse(JSONObject json) {
            // A null object gives null; other input gives a new ErrorInfo, a class with no fields.
            if (json == null) {
                return null;
            }

            ErrorInfo info = new ErrorInfo();
            JsonParser.getString(json, "type");
            JsonParser.getStringArray(json, "triggeredError");

            return info;
        }
    }
}
