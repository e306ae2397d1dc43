/*
 * Parses a JSON name-and-reason pair into a NameReason through one shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class NameReason {

    public static class NameReasonParser implements ObjectParser<NameReason> {

        public static final NameReasonParser INSTANCE = new NameReasonParser();

        @Override
        public NameReason parse(JSONObject response) {
            // A null object yields null.
            if (response == null) {
                return null;
            }

            NameReason source = new NameReason();
            // Unlike most parsers here, no type key is read; only name and reason.
            JsonParser.getString(response, "name");
            JsonParser.getString(response, "reason");

            return source;
        }

    }

}
