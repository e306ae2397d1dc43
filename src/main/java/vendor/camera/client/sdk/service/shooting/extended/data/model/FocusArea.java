package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 4 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class FocusArea {

    public static class FocusAreaParser implements ObjectParser<FocusArea> {

        public static final FocusAreaParser INSTANCE = new FocusAreaParser();

        @Override
        public FocusArea parse(JSONObject response) {
            return response == null ? null : new FocusArea();
        }

    }

}
