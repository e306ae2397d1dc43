/*
 * Reads a JSON beep-mode object into a BeepMode via one shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class BeepMode {

    public static class BeepModeParser implements ObjectParser<BeepMode> {

        public static final BeepModeParser INSTANCE = new BeepModeParser();

        @Override
        public BeepMode parse(JSONObject response) {
            // Null input short-circuits to null.
            if (response == null) {
                return null;
            }

            BeepMode source = new BeepMode();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "currentBeepMode");
            // Candidates come back as a string array, matching the string type of currentBeepMode.
            JsonParser.getStringArray(response, "beepModeCandidates");

            return source;
        }

    }
}
