package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 53 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class SharpnessLevel {

    public static class SharpnessLevelParser implements ObjectParser<SharpnessLevel> {

        public static final SharpnessLevelParser INSTANCE = new SharpnessLevelParser();

        @Override
        public SharpnessLevel parse(JSONObject response) {
            return response == null ? null : new SharpnessLevel();
        }

    }

}
