/*
 * Holds a remote API developer's name, ID, signature and methods, and converts them both ways
 * between the object and JSON. toJson writes the same four keys that parse reads, so the two
 * mirror each other, and both return null for null input.
 */
package camera.developer.model;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * リモートAPIディベロッパー領域の情報格納用クラスです。
 */
public class DeveloperInfo {

    /**
     * リモートAPIディベロッパーの名前
     */
    public String developerName;
    /**
     * リモートAPIディベロッパーの識別コード
     */
    public String developerId;
    /**
     * このリモートAPIディベロッパーによる署名
     */
    public String signature;
    /**
     * このリモートAPIディベロッパーのメソッド
     */
    public String methods;

    /**
     * ({@link DeveloperInfo})をパースします。
     */
    public static class DeveloperInfoParser implements ObjectParser<DeveloperInfo> {
        /** 共通のインスタンス */
        public static final DeveloperInfoParser instance = new DeveloperInfoParser();

        public JSONObject toJson(DeveloperInfo data) {
            if (data == null) {
                return null;
            }

            JSONObject json = new JSONObject();
            // The JSON keys differ from the field names for two entries: developerId is written as
            // developerID and signature as sg; parse must use the same keys.
            JsonParser.putString(json, "developerName", data.developerName);
            JsonParser.putString(json, "developerID", data.developerId);
            JsonParser.putString(json, "sg", data.signature);
            JsonParser.putString(json, "methods", data.methods);

            return json;
        }

        @Override
        public DeveloperInfo parse(JSONObject json) {
            // Null input returns null; otherwise each of the four fields is filled from the key
            // toJson writes for it.
            if (json == null) {
                return null;
            }

            DeveloperInfo dev = new DeveloperInfo();
            dev.developerName = JsonParser.getString(json, "developerName");
            dev.developerId = JsonParser.getString(json, "developerID");
            dev.signature = JsonParser.getString(json, "sg");
            dev.methods = JsonParser.getString(json, "methods");

            return dev;
        }
    }

}
