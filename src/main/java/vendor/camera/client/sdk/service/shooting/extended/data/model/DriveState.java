package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 62 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class DriveState {

    public static class DriveStateParser implements ObjectParser<DriveState> {

        public static final DriveStateParser INSTANCE = new DriveStateParser();

        @Override
        public DriveState parse(JSONObject response) {
            return response == null ? null : new DriveState();
        }

    }

}
