package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 28 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ContinuousState {

    public static class ContinuousStateParser implements ObjectParser<ContinuousState> {

        public static final ContinuousStateParser INSTANCE = new ContinuousStateParser();

        @Override
        public ContinuousState parse(JSONObject response) {
            return response == null ? null : new ContinuousState();
        }

    }

}
