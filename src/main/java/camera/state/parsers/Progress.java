/*
 * Parses a JSON progress object into a Progress, handing its nested progress object to Ratio's
 * parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class Progress {

    public static class ProgressParser implements ObjectParser<Progress> {

        public static final ProgressParser INSTANCE = new ProgressParser();

        @Override
        public Progress parse(JSONObject response) {
            // Null input returns null.
            if (response == null) {
                return null;
            }

            Progress source = new Progress();
            JsonParser.getString(response, "type");
            // If getJSONObject gives null, RatioParser returns null itself, so a missing progress
            // section raises no exception here.
            Ratio.RatioParser.INSTANCE.parse(JsonParser.getJSONObject(response, "progress"));

            return source;
        }

    }

}
