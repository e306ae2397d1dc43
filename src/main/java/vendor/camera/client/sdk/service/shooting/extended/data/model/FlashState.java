package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 5 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class FlashState {

    public static class FlashStateParser implements ObjectParser<FlashState> {

        public static final FlashStateParser INSTANCE = new FlashStateParser();

        @Override
        public FlashState parse(JSONObject response) {
            return response == null ? null : new FlashState();
        }

    }

}
