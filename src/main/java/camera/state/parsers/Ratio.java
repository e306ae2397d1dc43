/*
 * Reads a numer and denom integer pair from a JSON object into a Ratio; Progress uses it for its
 * nested progress value.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class Ratio {

    public static class RatioParser implements ObjectParser<Ratio> {

        public static final RatioParser INSTANCE = new RatioParser();

        @Override
        public Ratio parse(JSONObject response) {
            // Null input yields null, which lets Progress pass a possibly absent nested object
            // straight in.
            if (response == null) {
                return null;
            }

            Ratio source = new Ratio();
            JsonParser.getInteger(response, "numer");
            JsonParser.getInteger(response, "denom");

            return source;
        }

    }

}
