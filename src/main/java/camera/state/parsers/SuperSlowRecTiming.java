/*
 * Maps a JSON super slow recording timing object onto a SuperSlowRecTiming through a stateless
 * parser shared as INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class SuperSlowRecTiming {

    public static class SuperSlowRecTimingParser implements ObjectParser<SuperSlowRecTiming> {

        public static final SuperSlowRecTimingParser INSTANCE = new SuperSlowRecTimingParser();

        @Override
        public SuperSlowRecTiming parse(JSONObject response) {
            // Null input returns null.
            if (response == null) {
                return null;
            }

            SuperSlowRecTiming source = new SuperSlowRecTiming();
            JsonParser.getString(response, "type");
            // The timing and candidate values are both read as strings.
            JsonParser.getString(response, "superSlowRecTiming");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
