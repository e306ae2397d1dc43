/*
 * Holds white-balance settings and parses them from JSON, reading type, checkAvailability through
 * getBooleanOrNull, the current mode string and currentColorTemperature as an integer.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのホワイトバランス機能情報格納用クラスです。
 */
public class WhiteBalanceInfo {

    /**
     * ({@link WhiteBalanceInfo})をパースします。
     */
    public static class WhiteBalanceInfoParser implements ObjectParser<WhiteBalanceInfo> {
        /** 共通のインスタンス */
        public static final WhiteBalanceInfoParser instance = new WhiteBalanceInfoParser();

        @Override
        public WhiteBalanceInfo parse(JSONObject json) {
            // A null object gives null; any other input gives a new WhiteBalanceInfo, which has no
            // fields.
            if (json == null) {
                return null;
            }

            WhiteBalanceInfo info = new WhiteBalanceInfo();
            JsonParser.getString(json, "type");
            JsonParser.getBooleanOrNull(json, "checkAvailability");
            JsonParser.getString(json, "currentWhiteBalanceMode");
            JsonParser.getInteger(json, "currentColorTemperature");

            return info;
        }
    }
}
