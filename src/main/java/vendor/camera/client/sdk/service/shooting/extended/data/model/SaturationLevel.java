package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 57 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class SaturationLevel {

    public static class SaturationLevelParser implements ObjectParser<SaturationLevel> {

        public static final SaturationLevelParser INSTANCE = new SaturationLevelParser();

        @Override
        public SaturationLevel parse(JSONObject response) {
            return response == null ? null : new SaturationLevel();
        }

    }

}
