/*
 * Parses a JSON format-result object into a FormatResult using a single shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class FormatResult {

    public static class FormatResultParser implements ObjectParser<FormatResult> {

        public static final FormatResultParser INSTANCE = new FormatResultParser();

        @Override
        public FormatResult parse(JSONObject response) {
            // Null input short-circuits to null.
            if (response == null) {
                return null;
            }

            FormatResult source = new FormatResult();
            JsonParser.getString(response, "type");
            // The result arrives as one string, with no candidate list to read.
            JsonParser.getString(response, "formatResult");

            return source;
        }

    }
}
