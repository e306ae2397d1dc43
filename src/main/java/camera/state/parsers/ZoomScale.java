/*
 * Reads a JSON zoom-scale object into a ZoomScale through one shared stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class ZoomScale {

    public static class ZoomScaleParser implements ObjectParser<ZoomScale> {

        public static final ZoomScaleParser INSTANCE = new ZoomScaleParser();

        @Override
        public ZoomScale parse(JSONObject response) {
            // Null input yields null.
            if (response == null) {
                return null;
            }

            ZoomScale source = new ZoomScale();
            JsonParser.getString(response, "type");
            // The scale is read as a string, not a number.
            JsonParser.getString(response, "zoomScale");

            return source;
        }

    }
}
