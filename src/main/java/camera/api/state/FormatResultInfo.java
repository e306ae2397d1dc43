/*
 * Holds the result of a media format and parses it from JSON, reading the type and formatResult
 * strings through the shared instance.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのフォーマット結果情報格納用クラスです。
 */
public class FormatResultInfo {

    /**
     * ({@link FormatResultInfo})をパースします。
     */
    public static class FormatResultInfoParser implements ObjectParser<FormatResultInfo> {
        /** 共通のインスタンス */
        public static final FormatResultInfoParser instance = new FormatResultInfoParser();

        @Override
        public FormatResultInfo parse(JSONObject json) {
            // A null object yields null; any other input yields a new FormatResultInfo, which has
            // no fields.
            if (json == null) {
                return null;
            }

            FormatResultInfo info = new FormatResultInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "formatResult");

            return info;
        }
    }
}
