/*
 * Reads the names string array from a JSON object into a NameList's public names field via a
 * shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class NameList {

    public static class NameListParser implements ObjectParser<NameList> {

        public static final NameListParser INSTANCE = new NameListParser();

        @Override
        public NameList parse(JSONObject response) {
            // Null input returns null rather than a NameList with unset names.
            if (response == null) {
                return null;
            }

            NameList source = new NameList();
            JsonParser.getString(response, "type");
            source.names = JsonParser.getStringArray(response, "names");

            return source;
        }

    }

    /**
     * Holds whatever getStringArray returned for the names key.
     */
    public String[] names;

}
