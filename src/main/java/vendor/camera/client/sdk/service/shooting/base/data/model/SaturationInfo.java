package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 21 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class SaturationInfo {

    public static class SaturationInfoParser implements ObjectParser<SaturationInfo> {
        public static final SaturationInfoParser instance = new SaturationInfoParser();

        @Override
        public SaturationInfo parse(JSONObject json) {
            return json == null ? null : new SaturationInfo();
        }
    }
}
