package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 49 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class FaceDetection {

    public static class FaceDetectionParser implements ObjectParser<FaceDetection> {

        public static final FaceDetectionParser INSTANCE = new FaceDetectionParser();

        @Override
        public FaceDetection parse(JSONObject response) {
            return response == null ? null : new FaceDetection();
        }

    }

}
