package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 41 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class TouchState {

    public static class TouchStateParser implements ObjectParser<TouchState> {

        public static final TouchStateParser INSTANCE = new TouchStateParser();

        @Override
        public TouchState parse(JSONObject response) {
            return response == null ? null : new TouchState();
        }

    }

}
