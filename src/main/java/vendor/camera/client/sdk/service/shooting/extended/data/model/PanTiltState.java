package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 51 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class PanTiltState {

    public static class PanTiltStateParser implements ObjectParser<PanTiltState> {

        public static final PanTiltStateParser INSTANCE = new PanTiltStateParser();

        @Override
        public PanTiltState parse(JSONObject response) {
            return response == null ? null : new PanTiltState();
        }

    }

}
