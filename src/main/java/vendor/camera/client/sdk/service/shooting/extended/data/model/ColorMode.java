package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 18 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ColorMode {

    public static class ColorModeParser implements ObjectParser<ColorMode> {

        public static final ColorModeParser INSTANCE = new ColorModeParser();

        @Override
        public ColorMode parse(JSONObject response) {
            return response == null ? null : new ColorMode();
        }

    }

}
