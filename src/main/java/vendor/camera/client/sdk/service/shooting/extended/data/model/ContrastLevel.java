package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 31 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ContrastLevel {

    public static class ContrastLevelParser implements ObjectParser<ContrastLevel> {

        public static final ContrastLevelParser INSTANCE = new ContrastLevelParser();

        @Override
        public ContrastLevel parse(JSONObject response) {
            return response == null ? null : new ContrastLevel();
        }

    }

}
