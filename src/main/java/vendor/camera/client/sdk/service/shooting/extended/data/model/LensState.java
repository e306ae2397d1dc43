package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 21 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class LensState {

    public static class LensStateParser implements ObjectParser<LensState> {

        public static final LensStateParser INSTANCE = new LensStateParser();

        @Override
        public LensState parse(JSONObject response) {
            return response == null ? null : new LensState();
        }

    }

}
