/*
 * Converts a JSON zoom-state object into a ZoomState via a stateless parser reached by INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class ZoomState {

    public static class ZoomStateParser implements ObjectParser<ZoomState> {

        public static final ZoomStateParser INSTANCE = new ZoomStateParser();

        @Override
        public ZoomState parse(JSONObject response) {
            // A null object returns null.
            if (response == null) {
                return null;
            }

            ZoomState source = new ZoomState();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "zoom");
            // The zoom setting and its candidates are both read as strings.
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
