/*
 * Maps a JSON shutter-speed object onto a ShutterSpeed using one shared, stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class ShutterSpeed {

    public static class ShutterSpeedParser implements ObjectParser<ShutterSpeed> {

        public static final ShutterSpeedParser INSTANCE = new ShutterSpeedParser();

        @Override
        public ShutterSpeed parse(JSONObject response) {
            // A null object returns null.
            if (response == null) {
                return null;
            }

            ShutterSpeed source = new ShutterSpeed();
            JsonParser.getString(response, "type");
            // Shutter speeds are read as strings, not numbers, so no numeric conversion happens
            // here.
            JsonParser.getString(response, "currentShutterSpeed");
            JsonParser.getStringArray(response, "shutterSpeedCandidates");

            return source;
        }

    }
}
