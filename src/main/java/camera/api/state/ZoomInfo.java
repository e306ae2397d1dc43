/*
 * Holds zoom state and parses it from JSON; only zoomPosition is copied into the object, while the
 * box-related integer keys are read but not stored.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

/**
 * ズーム位置の情報格納用クラスです。
 */
public class ZoomInfo {

    /**
     * ズームの位置
     */
    public Integer zoomPosition;

    /**
     * ({@link ZoomInfo})をパースします。
     */
    public static class ZoomInfoParser implements ObjectParser<ZoomInfo> {
        /** 共通のインスタンス */
        public static final ZoomInfoParser instance = new ZoomInfoParser();

        @Override
        public ZoomInfo parse(JSONObject json) {
            // A null object yields null, so callers must check before reading zoomPosition.
            if (json == null) {
                return null;
            }

            ZoomInfo info = new ZoomInfo();
            JsonParser.getString(json, "type");
            info.zoomPosition = JsonParser.getInteger(json, "zoomPosition");
            JsonParser.getInteger(json, "zoomNumberBox");
            JsonParser.getInteger(json, "zoomIndexCurrentBox");
            JsonParser.getInteger(json, "zoomPositionCurrentBox");

            return info;
        }
    }
}
