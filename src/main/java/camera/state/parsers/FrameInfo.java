/*
 * Fills a FrameInfo's frameRate and scanningFormat strings from a JSON object through a stateless
 * parser shared as INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class FrameInfo {

    public static class FrameInfoParser implements ObjectParser<FrameInfo> {

        public static final FrameInfoParser INSTANCE = new FrameInfoParser();

        @Override
        public FrameInfo parse(JSONObject response) {
            // A null object returns null instead of a FrameInfo with unset fields.
            if (response == null) {
                return null;
            }

            FrameInfo source = new FrameInfo();
            source.frameRate = JsonParser.getString(response, "frameRate");
            source.scanningFormat = JsonParser.getString(response, "scanningFormat");

            return source;
        }

    }


    /**
     * Public and mutable; each field holds whatever getString returned for its key.
     */
    public String frameRate;
    public String scanningFormat ;

}
