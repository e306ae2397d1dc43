/*
 * Reads a JSON steady-mode object into a SteadyMode via one shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class SteadyMode {

    public static class SteadyModeParser implements ObjectParser<SteadyMode> {

        public static final SteadyModeParser INSTANCE = new SteadyModeParser();

        @Override
        public SteadyMode parse(JSONObject response) {
            // A null object returns null.
            if (response == null) {
                return null;
            }

            SteadyMode source = new SteadyMode();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "currentSteadyMode");
            // Candidates use steadyModeCandidates rather than the generic candidate key, read as a
            // string array.
            JsonParser.getStringArray(response, "steadyModeCandidates");

            return source;
        }

    }
}
