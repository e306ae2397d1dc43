package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 19 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ShootingStatus {

    public static class ShootingStatusParser implements ObjectParser<ShootingStatus> {

        public static final ShootingStatusParser INSTANCE = new ShootingStatusParser();

        @Override
        public ShootingStatus parse(JSONObject response) {
            return response == null ? null : new ShootingStatus();
        }

    }

}
