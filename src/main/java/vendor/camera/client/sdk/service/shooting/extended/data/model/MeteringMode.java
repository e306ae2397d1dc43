package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 40 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class MeteringMode {

    public static class MeteringModeParser implements ObjectParser<MeteringMode> {

        public static final MeteringModeParser INSTANCE = new MeteringModeParser();

        @Override
        public MeteringMode parse(JSONObject response) {
            return response == null ? null : new MeteringMode();
        }

    }

}
