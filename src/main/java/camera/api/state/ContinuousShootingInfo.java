/*
 * Holds continuous-shooting state and parses it from JSON, reading type, continuousError and the
 * isContinued flag through getBooleanOrNull.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラの連続撮影情報格納用クラスです。
 */
public class ContinuousShootingInfo {

    /**
     * ({@link ContinuousShootingInfo})をパースします。
     */
    public static class ContinuousShootingInfoParser implements ObjectParser<ContinuousShootingInfo> {
        /** 共通のインスタンス */
        public static final ContinuousShootingInfoParser instance = new ContinuousShootingInfoParser();

        @Override
        public ContinuousShootingInfo parse(JSONObject json) {
            // Returns null for null input; otherwise a new ContinuousShootingInfo, which declares
            // no fields.
            if (json == null) {
                return null;
            }

            ContinuousShootingInfo info = new ContinuousShootingInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "continuousError");
            JsonParser.getBooleanOrNull(json, "isContinued");

            return info;
        }
    }
}
