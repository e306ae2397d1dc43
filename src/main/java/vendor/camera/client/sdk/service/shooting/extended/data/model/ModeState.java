package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 7 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ModeState {

    public static class ModeStateParser implements ObjectParser<ModeState> {

        public static final ModeStateParser INSTANCE = new ModeStateParser();

        @Override
        public ModeState parse(JSONObject response) {
            return response == null ? null : new ModeState();
        }

    }

}
