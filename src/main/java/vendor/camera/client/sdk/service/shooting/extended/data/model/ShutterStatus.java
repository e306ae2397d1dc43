package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 22 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ShutterStatus {

    public static class ShutterStatusParser implements ObjectParser<ShutterStatus> {

        public static final ShutterStatusParser INSTANCE = new ShutterStatusParser();

        @Override
        public ShutterStatus parse(JSONObject response) {
            return response == null ? null : new ShutterStatus();
        }

    }

}
