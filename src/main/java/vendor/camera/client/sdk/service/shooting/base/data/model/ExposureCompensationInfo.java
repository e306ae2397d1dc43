package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 8 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class ExposureCompensationInfo {

    public static class ExposureCompensationInfoParser implements ObjectParser<ExposureCompensationInfo> {
        public static final ExposureCompensationInfoParser instance = new ExposureCompensationInfoParser();

        @Override
        public ExposureCompensationInfo parse(JSONObject json) {
            return json == null ? null : new ExposureCompensationInfo();
        }
    }
}
