/*
 * Holds a camera's bracket-shooting state and parses it from JSON, reading type, checkAvailability
 * with false passed as third argument, and the current bracket mode and its option.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * カメラのブラケット撮影機能の情報格納用クラスです。
 */
public class BracketShootInfo {

    /**
     * ({@link BracketShootInfo})をパースします。
     */
    public static class BracketShootInfoParser implements ObjectParser<BracketShootInfo> {
        /** 共通のインスタンス */
        public static final BracketShootInfoParser instance = new BracketShootInfoParser();

        @Override
        public BracketShootInfo parse(JSONObject json) {
            // A null object yields null; any other input yields a new BracketShootInfo, a class
            // with no fields.
            if (json == null) {
                return null;
            }

            BracketShootInfo info = new BracketShootInfo();
            JsonParser.getString(json, "type");
            JsonParser.getBoolean(json, "checkAvailability", false);
            JsonParser.getString(json, "currentBracketShootMode");
            JsonParser.getString(json, "currentBracketShootModeOption");

            return info;
        }
    }
}
