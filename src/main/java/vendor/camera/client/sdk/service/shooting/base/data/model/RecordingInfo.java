package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 10 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class RecordingInfo {

    public static class RecordingInfoParser implements ObjectParser<RecordingInfo> {
        public static final RecordingInfoParser instance = new RecordingInfoParser();

        @Override
        public RecordingInfo parse(JSONObject json) {
            return json == null ? null : new RecordingInfo();
        }
    }
}
