/*
 * Converts a JSON shooting-from-power-off object into a ShootingFromPowerOff via a stateless
 * parser shared through INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class ShootingFromPowerOff {

    public static class ShootingFromPowerOffParser implements ObjectParser<ShootingFromPowerOff> {

        public static final ShootingFromPowerOffParser INSTANCE = new ShootingFromPowerOffParser();

        @Override
        public ShootingFromPowerOff parse(JSONObject response) {
            // Null input short-circuits to null.
            if (response == null) {
                return null;
            }

            ShootingFromPowerOff source = new ShootingFromPowerOff();
            JsonParser.getString(response, "type");
            // The current setting and the candidate list under the generic candidate key are both
            // read as strings.
            JsonParser.getString(response, "shootingFromPowerOff");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
