package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 25 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class ZoomPositionInfo {

    public static class ZoomPositionInfoParser implements ObjectParser<ZoomPositionInfo> {
        public static final ZoomPositionInfoParser instance = new ZoomPositionInfoParser();

        @Override
        public ZoomPositionInfo parse(JSONObject json) {
            return json == null ? null : new ZoomPositionInfo();
        }
    }
}
