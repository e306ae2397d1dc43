package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 31 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class HdrInfo {

    public static class HdrInfoParser implements ObjectParser<HdrInfo> {
        public static final HdrInfoParser instance = new HdrInfoParser();

        @Override
        public HdrInfo parse(JSONObject json) {
            return json == null ? null : new HdrInfo();
        }
    }
}
