package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 24 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class AfState {

    public static class AfStateParser implements ObjectParser<AfState> {

        public static final AfStateParser INSTANCE = new AfStateParser();

        @Override
        public AfState parse(JSONObject response) {
            return response == null ? null : new AfState();
        }

    }

}
