package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 39 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ExposureCompensation {

    public static class ExposureCompensationParser implements ObjectParser<ExposureCompensation> {

        public static final ExposureCompensationParser INSTANCE = new ExposureCompensationParser();

        @Override
        public ExposureCompensation parse(JSONObject response) {
            return response == null ? null : new ExposureCompensation();
        }

    }

}
