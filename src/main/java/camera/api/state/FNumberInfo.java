/*
 * Holds a camera's aperture setting and parses it from JSON into two public fields: the current
 * value and the list of values the camera allows.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのFNumber情報格納用クラスです。
 */
public class FNumberInfo {

    /**
     * fNumber
     */
    public String fNumber;

    /**
     * 取りうるfNumber
     */
    public String[] fNumberCandidates;

    /**
     * ({@link FNumberInfo})をパースします。
     */
    public static class FNumberInfoParser implements ObjectParser<FNumberInfo> {
        /** 共通のインスタンス */
        public static final FNumberInfoParser instance = new FNumberInfoParser();

        @Override
        public FNumberInfo parse(JSONObject json) {
            // A null object yields null; callers must check before reading the fields.
            if (json == null) {
                return null;
            }

            FNumberInfo info = new FNumberInfo();
            JsonParser.getString(json, "type");
            // The field name differs from its JSON key: fNumber is filled from currentFNumber,
            // while fNumberCandidates keeps its key name.
            info.fNumber = JsonParser.getString(json, "currentFNumber");
            info.fNumberCandidates = JsonParser.getStringArray(json, "fNumberCandidates");

            return info;
        }
    }
}
