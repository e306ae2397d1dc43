package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 73 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ShotState {

    public static class ShotStateParser implements ObjectParser<ShotState> {

        public static final ShotStateParser INSTANCE = new ShotStateParser();

        @Override
        public ShotState parse(JSONObject response) {
            return response == null ? null : new ShotState();
        }

    }

}
