/*
 * Parses a JSON interval-shots object into an IntervalShots via one shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class IntervalShots {

    public static class IntervalShotsParser implements ObjectParser<IntervalShots> {

        public static final IntervalShotsParser INSTANCE = new IntervalShotsParser();

        @Override
        public IntervalShots parse(JSONObject response) {
            // Null input short-circuits to null.
            if (response == null) {
                return null;
            }

            IntervalShots source = new IntervalShots();
            JsonParser.getString(response, "type");
            // The shot count is read as a string rather than an integer, matching the string
            // candidate array.
            JsonParser.getString(response, "intervalShots");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
