/*
 * Reads hour, minute, second and frame integers from a JSON timecode object into a Timecode via
 * one shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class Timecode {

    public static class TimecodeParser implements ObjectParser<Timecode> {

        public static final TimecodeParser INSTANCE = new TimecodeParser();

        @Override
        public Timecode parse(JSONObject response) {
            // A null object yields null.
            if (response == null) {
                return null;
            }

            Timecode source = new Timecode();
            // Unlike most parsers here, no type key is read before the four integer lookups.
            JsonParser.getInteger(response, "hour");
            JsonParser.getInteger(response, "minute");
            JsonParser.getInteger(response, "second");
            JsonParser.getInteger(response, "frame");

            return source;
        }

    }

}
