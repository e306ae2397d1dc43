package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 38 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ColorSpace {

    public static class ColorSpaceParser implements ObjectParser<ColorSpace> {

        public static final ColorSpaceParser INSTANCE = new ColorSpaceParser();

        @Override
        public ColorSpace parse(JSONObject response) {
            return response == null ? null : new ColorSpace();
        }

    }

}
