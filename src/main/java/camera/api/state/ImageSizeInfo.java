/*
 * Holds a camera's image size and parses it from JSON, reading type, checkAvailability through
 * getBooleanOrNull, and the currentAspect and currentSize strings.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのImageSize情報格納用クラスです。
 */
public class ImageSizeInfo {

    /**
     * ({@link ImageSizeInfo})をパースします。
     */
    public static class ImageSizeInfoParser implements ObjectParser<ImageSizeInfo> {
        /** 共通のインスタンス */
        public static final ImageSizeInfoParser instance = new ImageSizeInfoParser();

        @Override
        public ImageSizeInfo parse(JSONObject json) {
            // Returns null for null input; otherwise a new ImageSizeInfo, a class that declares no
            // fields.
            if (json == null) {
                return null;
            }

            ImageSizeInfo info = new ImageSizeInfo();
            JsonParser.getString(json, "type");
            JsonParser.getBooleanOrNull(json, "checkAvailability");
            JsonParser.getString(json, "currentAspect");
            JsonParser.getString(json, "currentSize");

            return info;
        }
    }
}
