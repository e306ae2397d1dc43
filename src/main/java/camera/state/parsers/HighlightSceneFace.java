/*
 * Parses a JSON highlight-scene-face object into a HighlightSceneFace through a stateless parser
 * reached by its INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class HighlightSceneFace {

    public static class HighlightSceneFaceParser implements ObjectParser<HighlightSceneFace> {

        public static final HighlightSceneFaceParser INSTANCE = new HighlightSceneFaceParser();

        @Override
        public HighlightSceneFace parse(JSONObject response) {
            // A null object returns null before any lookup.
            if (response == null) {
                return null;
            }

            HighlightSceneFace source = new HighlightSceneFace();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "highlightSceneFaceSetting");
            // Candidates use the generic candidate key shared by many parsers here, read as a
            // string array.
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
