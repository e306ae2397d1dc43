/*
 * Parses a JSON zoom object into a ZoomPosition, keeping the zoomPosition integer in a public
 * field; a stateless parser shared as INSTANCE does the work.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class ZoomPosition {

    public static class ZoomPositionParser implements ObjectParser<ZoomPosition> {

        public static final ZoomPositionParser INSTANCE = new ZoomPositionParser();

        @Override
        public ZoomPosition parse(JSONObject response) {
            // A null object returns null rather than a ZoomPosition with an unset field.
            if (response == null) {
                return null;
            }

            ZoomPosition source = new ZoomPosition();
            JsonParser.getString(response, "type");
            source.zoomPosition = JsonParser.getInteger(response, "zoomPosition");
            JsonParser.getInteger(response, "zoomNumberBox");
            JsonParser.getInteger(response, "zoomIndexCurrentBox");
            JsonParser.getInteger(response, "zoomPositionCurrentBox");

            return source;
        }

    }

    /**
     * Boxed Integer, so it can hold null as well as a number.
     */
    public Integer zoomPosition;

}
