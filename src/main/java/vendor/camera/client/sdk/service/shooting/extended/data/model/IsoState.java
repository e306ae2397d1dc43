package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 20 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class IsoState {

    public static class IsoStateParser implements ObjectParser<IsoState> {

        public static final IsoStateParser INSTANCE = new IsoStateParser();

        @Override
        public IsoState parse(JSONObject response) {
            return response == null ? null : new IsoState();
        }

    }

}
