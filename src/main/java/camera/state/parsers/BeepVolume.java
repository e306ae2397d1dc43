/*
 * Builds a BeepVolume from a JSON beep-volume object using a stateless parser shared through
 * INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class BeepVolume {

    public static class BeepVolumeParser implements ObjectParser<BeepVolume> {

        public static final BeepVolumeParser INSTANCE = new BeepVolumeParser();

        @Override
        public BeepVolume parse(JSONObject response) {
            // A null object gives null, never an empty BeepVolume.
            if (response == null) {
                return null;
            }

            BeepVolume source = new BeepVolume();
            JsonParser.getString(response, "type");
            // The volume is read as a string, not an integer, so it shares the type of the
            // candidate array.
            JsonParser.getString(response, "beepVolume");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
