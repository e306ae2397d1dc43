package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 61 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class AeState {

    public static class AeStateParser implements ObjectParser<AeState> {

        public static final AeStateParser INSTANCE = new AeStateParser();

        @Override
        public AeState parse(JSONObject response) {
            return response == null ? null : new AeState();
        }

    }

}
