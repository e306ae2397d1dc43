package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 19 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class ShutterSpeedInfo {

    public static class ShutterSpeedInfoParser implements ObjectParser<ShutterSpeedInfo> {
        public static final ShutterSpeedInfoParser instance = new ShutterSpeedInfoParser();

        @Override
        public ShutterSpeedInfo parse(JSONObject json) {
            return json == null ? null : new ShutterSpeedInfo();
        }
    }
}
