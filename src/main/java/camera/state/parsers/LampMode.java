/*
 * Converts a JSON lamp-mode object into a LampMode through a stateless parser reached via
 * INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class LampMode {

    public static class LampModeParser implements ObjectParser<LampMode> {

        public static final LampModeParser INSTANCE = new LampModeParser();

        @Override
        public LampMode parse(JSONObject response) {
            // A null object gives null.
            if (response == null) {
                return null;
            }

            LampMode source = new LampMode();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "lampMode");
            // Candidates sit under the generic candidate key as a string array.
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
