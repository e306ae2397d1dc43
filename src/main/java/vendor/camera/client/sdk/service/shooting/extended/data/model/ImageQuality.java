package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 47 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ImageQuality {

    public static class ImageQualityParser implements ObjectParser<ImageQuality> {

        public static final ImageQualityParser INSTANCE = new ImageQualityParser();

        @Override
        public ImageQuality parse(JSONObject response) {
            return response == null ? null : new ImageQuality();
        }

    }

}
