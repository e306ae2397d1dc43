/*
 * Reads a JSON interval-time object into an IntervalTime through a stateless parser exposed as
 * INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class IntervalTime {

    public static class IntervalTimeParser implements ObjectParser<IntervalTime> {

        public static final IntervalTimeParser INSTANCE = new IntervalTimeParser();

        @Override
        public IntervalTime parse(JSONObject response) {
            // A null object yields null.
            if (response == null) {
                return null;
            }

            IntervalTime source = new IntervalTime();
            JsonParser.getString(response, "type");
            // The key is intervalTimeSec and its value is read as a string, not a number.
            JsonParser.getString(response, "intervalTimeSec");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
