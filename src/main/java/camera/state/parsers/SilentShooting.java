/*
 * Parses a JSON silent-shooting object into a SilentShooting through a stateless parser exposed as
 * INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class SilentShooting {

    public static class SilentShootingParser implements ObjectParser<SilentShooting> {

        public static final SilentShootingParser INSTANCE = new SilentShootingParser();

        @Override
        public SilentShooting parse(JSONObject response) {
            // Null input yields null.
            if (response == null) {
                return null;
            }

            SilentShooting source = new SilentShooting();
            JsonParser.getString(response, "type");
            // The setting and its candidates come from silentShooting and the generic candidate
            // key, both as strings.
            JsonParser.getString(response, "silentShooting");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
