package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 1 of the getEvent 1.8 reply.
 */
public class CameraStatusState {

    public static class CameraStatusStateParser implements ObjectParser<CameraStatusState> {

        public static final CameraStatusStateParser INSTANCE = new CameraStatusStateParser();

        @Override
        public CameraStatusState parse(JSONObject response) {
            if (response == null) {
                return null;
            }

            CameraStatusState source = new CameraStatusState();
            source.status = JsonParser.getString(response, "cameraStatus");

            return source;
        }

    }

    /**
     * The camera's status text (e.g. "MovieRecording"); null when the key is missing.
     */
    public String status;

}
