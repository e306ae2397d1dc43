package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 55 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class Lens {

    public static class LensParser implements ObjectParser<Lens> {

        public static final LensParser INSTANCE = new LensParser();

        @Override
        public Lens parse(JSONObject response) {
            return response == null ? null : new Lens();
        }

    }

}
