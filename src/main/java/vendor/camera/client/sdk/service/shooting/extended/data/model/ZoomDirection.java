package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 80 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ZoomDirection {

    public static class ZoomDirectionParser implements ObjectParser<ZoomDirection> {

        public static final ZoomDirectionParser INSTANCE = new ZoomDirectionParser();

        @Override
        public ZoomDirection parse(JSONObject response) {
            return response == null ? null : new ZoomDirection();
        }

    }

}
