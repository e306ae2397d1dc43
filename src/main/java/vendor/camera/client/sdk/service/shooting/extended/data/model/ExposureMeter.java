package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 26 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ExposureMeter {

    public static class ExposureMeterParser implements ObjectParser<ExposureMeter> {

        public static final ExposureMeterParser INSTANCE = new ExposureMeterParser();

        @Override
        public ExposureMeter parse(JSONObject response) {
            return response == null ? null : new ExposureMeter();
        }

    }

}
