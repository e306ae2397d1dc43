package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 42 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ExposureState {

    public static class ExposureStateParser implements ObjectParser<ExposureState> {

        public static final ExposureStateParser INSTANCE = new ExposureStateParser();

        @Override
        public ExposureState parse(JSONObject response) {
            return response == null ? null : new ExposureState();
        }

    }

}
