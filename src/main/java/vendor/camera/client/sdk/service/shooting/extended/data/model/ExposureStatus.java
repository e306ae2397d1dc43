package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 15 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ExposureStatus {

    public static class ExposureStatusParser implements ObjectParser<ExposureStatus> {

        public static final ExposureStatusParser INSTANCE = new ExposureStatusParser();

        @Override
        public ExposureStatus parse(JSONObject response) {
            return response == null ? null : new ExposureStatus();
        }

    }

}
