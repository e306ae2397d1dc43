/*
 * Reads a JSON bulb capturing time object into a BulbCapturingTime through a stateless parser
 * shared as INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class BulbCapturingTime {

    public static class BulbCapturingTimeParser implements ObjectParser<BulbCapturingTime> {

        public static final BulbCapturingTimeParser INSTANCE = new BulbCapturingTimeParser();

        @Override
        public BulbCapturingTime parse(JSONObject response) {
            // Null input gives null.
            if (response == null) {
                return null;
            }

            BulbCapturingTime source = new BulbCapturingTime();
            JsonParser.getString(response, "type");
            // The capture time is read as an integer rather than a string, unlike most values in
            // these parsers.
            JsonParser.getInteger(response, "bulbCapturingTime");

            return source;
        }

    }
}
