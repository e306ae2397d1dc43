/*
 * Turns a JSON bracket-shoot object into a BracketShoot through one shared, stateless parser
 * instance.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class BracketShoot {

    public static class BracketShootParser implements ObjectParser<BracketShoot> {

        public static final BracketShootParser INSTANCE = new BracketShootParser();

        @Override
        public BracketShoot parse(JSONObject response) {
            // A null object yields null.
            if (response == null) {
                return null;
            }

            BracketShoot source = new BracketShoot();
            JsonParser.getString(response, "type");
            // This call passes false as an extra argument, unlike the two-argument getBoolean used
            // in AspectSize and StorageInfo.
            JsonParser.getBoolean(response, "checkAvailability", false);
            JsonParser.getString(response, "currentBracketShootMode");
            JsonParser.getString(response, "currentBracketShootModeOption");

            return source;
        }

    }
}
