/*
 * Holds a camera's picture effect and parses it from JSON, reading type, checkAvailability with
 * false as third argument, and the current effect and its option.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのピクチャーエフェクトの情報格納用クラスです。
 */
public class PictureEffectInfo {

    /**
     * ({@link PictureEffectInfo})をパースします。
     */
    public static class PictureEffectInfoParser implements ObjectParser<PictureEffectInfo> {
        /** 共通のインスタンス */
        public static final PictureEffectInfoParser instance = new PictureEffectInfoParser();

        @Override
        public PictureEffectInfo parse(JSONObject json) {
            // Returns null for null input; otherwise returns a new PictureEffectInfo, a class with
            // no fields.
            if (json == null) {
                return null;
            }

            PictureEffectInfo info = new PictureEffectInfo();
            JsonParser.getString(json, "type");
            JsonParser.getBoolean(json, "checkAvailability", false);
            JsonParser.getString(json, "currentPictureEffect");
            JsonParser.getString(json, "currentPictureEffectOption");

            return info;
        }
    }
}
