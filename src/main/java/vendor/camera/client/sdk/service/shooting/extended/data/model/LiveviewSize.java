package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 8 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class LiveviewSize {

    public static class LiveviewSizeParser implements ObjectParser<LiveviewSize> {

        public static final LiveviewSizeParser INSTANCE = new LiveviewSizeParser();

        @Override
        public LiveviewSize parse(JSONObject response) {
            return response == null ? null : new LiveviewSize();
        }

    }

}
