package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 69 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class RecordingSize {

    public static class RecordingSizeParser implements ObjectParser<RecordingSize> {

        public static final RecordingSizeParser INSTANCE = new RecordingSizeParser();

        @Override
        public RecordingSize parse(JSONObject response) {
            return response == null ? null : new RecordingSize();
        }

    }

}
