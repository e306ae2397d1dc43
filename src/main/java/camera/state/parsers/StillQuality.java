/*
 * Converts a JSON still-quality object into a StillQuality through a stateless parser reached by
 * INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class StillQuality {

    public static class StillQualityParser implements ObjectParser<StillQuality> {

        public static final StillQualityParser INSTANCE = new StillQualityParser();

        @Override
        public StillQuality parse(JSONObject response) {
            // Null input returns null.
            if (response == null) {
                return null;
            }

            StillQuality source = new StillQuality();
            JsonParser.getString(response, "type");
            // The quality and its candidates are both read as strings, from stillQuality and
            // candidate.
            JsonParser.getString(response, "stillQuality");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
