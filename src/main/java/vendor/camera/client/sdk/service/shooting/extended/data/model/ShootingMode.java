package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 3 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ShootingMode {

    public static class ShootingModeParser implements ObjectParser<ShootingMode> {

        public static final ShootingModeParser INSTANCE = new ShootingModeParser();

        @Override
        public ShootingMode parse(JSONObject response) {
            return response == null ? null : new ShootingMode();
        }

    }

}
