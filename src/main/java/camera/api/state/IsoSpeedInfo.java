/*
 * Holds a camera's ISO sensitivity and parses it from JSON, reading type, currentIsoSpeedRate and
 * the isoSpeedRateCandidates string array.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのISO感度情報格納用クラスです。
 */
public class IsoSpeedInfo {

    /**
     * ({@link IsoSpeedInfo})をパースします。
     */
    public static class IsoSpeedInfoParser implements ObjectParser<IsoSpeedInfo> {
        /** 共通のインスタンス */
        public static final IsoSpeedInfoParser instance = new IsoSpeedInfoParser();

        @Override
        public IsoSpeedInfo parse(JSONObject json) {
            // A null object gives null; other input gives a new IsoSpeedInfo with no fields.
            if (json == null) {
                return null;
            }

            IsoSpeedInfo info = new IsoSpeedInfo();
            JsonParser.getString(json, "type");
            JsonParser.getString(json, "currentIsoSpeedRate");
            JsonParser.getStringArray(json, "isoSpeedRateCandidates");

            return info;
        }
    }
}
