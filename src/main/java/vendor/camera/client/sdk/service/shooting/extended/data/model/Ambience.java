package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 58 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class Ambience {

    public static class AmbienceParser implements ObjectParser<Ambience> {

        public static final AmbienceParser INSTANCE = new AmbienceParser();

        @Override
        public Ambience parse(JSONObject response) {
            return response == null ? null : new Ambience();
        }

    }

}
