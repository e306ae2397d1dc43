package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 34 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class FocusMagnifier {

    public static class FocusMagnifierParser implements ObjectParser<FocusMagnifier> {

        public static final FocusMagnifierParser INSTANCE = new FocusMagnifierParser();

        @Override
        public FocusMagnifier parse(JSONObject response) {
            return response == null ? null : new FocusMagnifier();
        }

    }

}
