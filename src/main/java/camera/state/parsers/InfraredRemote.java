/*
 * Maps a JSON infrared remote control object onto an InfraredRemote with one shared, stateless
 * parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class InfraredRemote {

    public static class InfraredRemoteParser implements ObjectParser<InfraredRemote> {

        public static final InfraredRemoteParser INSTANCE = new InfraredRemoteParser();

        @Override
        public InfraredRemote parse(JSONObject response) {
            // Null input yields null.
            if (response == null) {
                return null;
            }

            InfraredRemote source = new InfraredRemote();
            JsonParser.getString(response, "type");
            // The setting key is infraredRemoteControl, not the class name, so a key change must
            // be made here.
            JsonParser.getString(response, "infraredRemoteControl");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
