/*
 * Converts a JSON interval auto exposure object into an IntervalAutoExposure through a stateless
 * parser shared as INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class IntervalAutoExposure {

    public static class IntervalAutoExposureParser implements ObjectParser<IntervalAutoExposure> {

        public static final IntervalAutoExposureParser INSTANCE = new IntervalAutoExposureParser();

        @Override
        public IntervalAutoExposure parse(JSONObject response) {
            // A null object returns null.
            if (response == null) {
                return null;
            }

            IntervalAutoExposure source = new IntervalAutoExposure();
            JsonParser.getString(response, "type");
            // The current setting and its candidates are both strings, so the current value can be
            // matched against the candidate array directly.
            JsonParser.getString(response, "intervalAutoExposure");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
