/*
 * Reads a JSON GPS-status object into a GpsStatus via a shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class GpsStatus {

    public static class GpsStatusParser implements ObjectParser<GpsStatus> {

        public static final GpsStatusParser INSTANCE = new GpsStatusParser();

        @Override
        public GpsStatus parse(JSONObject response) {
            // Null input yields null.
            if (response == null) {
                return null;
            }

            GpsStatus source = new GpsStatus();
            JsonParser.getString(response, "type");
            // GPS status is a single string with no candidates.
            JsonParser.getString(response, "gpsStatus");

            return source;
        }

    }
}
