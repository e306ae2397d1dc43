/*
 * Turns a JSON auto-power-off object into an AutoPowerOff through a stateless parser reached via
 * its single INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class AutoPowerOff {

    public static class AutoPowerOffParser implements ObjectParser<AutoPowerOff> {

        public static final AutoPowerOffParser INSTANCE = new AutoPowerOffParser();

        @Override
        public AutoPowerOff parse(JSONObject response) {
            // A null object returns null, so a missing section reaches the caller as null.
            if (response == null) {
                return null;
            }

            AutoPowerOff source = new AutoPowerOff();
            JsonParser.getString(response, "type");
            JsonParser.getInteger(response, "autoPowerOff");
            // The candidate list is read as an integer array, unlike the string arrays used by
            // most parsers here.
            JsonParser.getIntegerArray(response, "candidate");

            return source;
        }

    }
}
