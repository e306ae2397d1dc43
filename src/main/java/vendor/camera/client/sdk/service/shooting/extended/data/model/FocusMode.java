package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 44 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class FocusMode {

    public static class FocusModeParser implements ObjectParser<FocusMode> {

        public static final FocusModeParser INSTANCE = new FocusModeParser();

        @Override
        public FocusMode parse(JSONObject response) {
            return response == null ? null : new FocusMode();
        }

    }

}
