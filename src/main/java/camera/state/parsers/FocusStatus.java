/*
 * Converts a JSON focus-status object into a FocusStatus through a stateless parser exposed as
 * INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class FocusStatus {

    public static class FocusStatusParser implements ObjectParser<FocusStatus> {

        public static final FocusStatusParser INSTANCE = new FocusStatusParser();

        @Override
        public FocusStatus parse(JSONObject response) {
            // A null object returns null.
            if (response == null) {
                return null;
            }

            FocusStatus source = new FocusStatus();
            JsonParser.getString(response, "type");
            // Focus status is read as a single string, with no candidate list.
            JsonParser.getString(response, "focusStatus");

            return source;
        }

    }
}
