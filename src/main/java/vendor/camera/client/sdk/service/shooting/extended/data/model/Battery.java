package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 6 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class Battery {

    public static class BatteryParser implements ObjectParser<Battery> {

        public static final BatteryParser INSTANCE = new BatteryParser();

        @Override
        public Battery parse(JSONObject response) {
            return response == null ? null : new Battery();
        }

    }

}
