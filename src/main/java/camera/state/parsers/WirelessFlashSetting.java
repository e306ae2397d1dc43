/*
 * Converts a JSON wireless-flash object into a WirelessFlashSetting through a stateless parser
 * exposed as INSTANCE.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class WirelessFlashSetting {

    public static class WirelessFlashSettingParser implements ObjectParser<WirelessFlashSetting> {

        /**
         * The parser holds no state, so one instance serves all callers.
         */
        public static final WirelessFlashSettingParser INSTANCE = new WirelessFlashSettingParser();

        @Override
        public WirelessFlashSetting parse(JSONObject response) {
            // Null input short-circuits to null.
            if (response == null) {
                return null;
            }

            WirelessFlashSetting source = new WirelessFlashSetting();
            JsonParser.getString(response, "type");
            // The setting and its candidate array are both read as strings.
            JsonParser.getString(response, "wirelessFlashSetting");
            JsonParser.getStringArray(response, "candidate");

            return source;
        }

    }
}
