package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 24 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class ZoomScaleInfo {

    public static class ZoomScaleInfoParser implements ObjectParser<ZoomScaleInfo> {
        public static final ZoomScaleInfoParser instance = new ZoomScaleInfoParser();

        @Override
        public ZoomScaleInfo parse(JSONObject json) {
            return json == null ? null : new ZoomScaleInfo();
        }
    }
}
