package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 13 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ZoomLevel {

    public static class ZoomLevelParser implements ObjectParser<ZoomLevel> {

        public static final ZoomLevelParser INSTANCE = new ZoomLevelParser();

        @Override
        public ZoomLevel parse(JSONObject response) {
            return response == null ? null : new ZoomLevel();
        }

    }

}
