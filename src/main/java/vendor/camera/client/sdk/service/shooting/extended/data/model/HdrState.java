package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 79 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class HdrState {

    public static class HdrStateParser implements ObjectParser<HdrState> {

        public static final HdrStateParser INSTANCE = new HdrStateParser();

        @Override
        public HdrState parse(JSONObject response) {
            return response == null ? null : new HdrState();
        }

    }

}
