package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 60 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class RecordMode {

    public static class RecordModeParser implements ObjectParser<RecordMode> {

        public static final RecordModeParser INSTANCE = new RecordModeParser();

        @Override
        public RecordMode parse(JSONObject response) {
            return response == null ? null : new RecordMode();
        }

    }

}
