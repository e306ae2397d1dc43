/*
 * Holds a still-capture result and parses it from JSON, reading the type string and the
 * takePictureUrl string array through the shared instance.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラの静止画撮影機能の情報格納用クラスです。
 */
public class TakePictureInfo {

    /**
     * ({@link TakePictureInfo})をパースします。
     */
    public static class TakePictureInfoParser implements ObjectParser<TakePictureInfo> {
        /** 共通のインスタンス */
        public static final TakePictureInfoParser instance = new TakePictureInfoParser();

        @Override
        public TakePictureInfo parse(JSONObject json) {
            // A null object yields null; any other input yields a new TakePictureInfo, a class
            // with no fields.
            if (json == null) {
                return null;
            }

            TakePictureInfo info = new TakePictureInfo();
            JsonParser.getString(json, "type");
            JsonParser.getStringArray(json, "takePictureUrl");

            return info;
        }
    }
}
