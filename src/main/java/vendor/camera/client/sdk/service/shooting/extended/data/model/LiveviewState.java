package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 30 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class LiveviewState {

    public static class LiveviewStateParser implements ObjectParser<LiveviewState> {

        public static final LiveviewStateParser INSTANCE = new LiveviewStateParser();

        @Override
        public LiveviewState parse(JSONObject response) {
            return response == null ? null : new LiveviewState();
        }

    }

}
