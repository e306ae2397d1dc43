package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 54 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class PictureState {

    public static class PictureStateParser implements ObjectParser<PictureState> {

        public static final PictureStateParser INSTANCE = new PictureStateParser();

        @Override
        public PictureState parse(JSONObject response) {
            return response == null ? null : new PictureState();
        }

    }

}
