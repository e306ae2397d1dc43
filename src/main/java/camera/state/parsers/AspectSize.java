/*
 * Converts a JSON aspect-and-size object into an AspectSize using one shared, stateless parser
 * instance.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class AspectSize {

    public static class AspectSizeParser implements ObjectParser<AspectSize> {

        public static final AspectSizeParser INSTANCE = new AspectSizeParser();

        @Override
        public AspectSize parse(JSONObject response) {
            // Null input yields null rather than an empty instance, so callers must check the
            // result.
            if (response == null) {
                return null;
            }

            AspectSize source = new AspectSize();
            // Every lookup runs through the shared JsonParser helpers, mixing string reads with
            // one boolean read for checkAvailability.
            JsonParser.getString(response, "type");
            JsonParser.getBoolean(response, "checkAvailability");
            JsonParser.getString(response, "currentAspect");
            JsonParser.getString(response, "currentSize");

            return source;
        }

    }
}
