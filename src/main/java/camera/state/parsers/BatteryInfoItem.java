package camera.state.parsers;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * One element of the "batteryInfo" array. No caller reads its values, so only its presence is kept.
 */
public class BatteryInfoItem {

    public static class Parser implements ObjectParser<BatteryInfoItem> {

        public static final Parser INSTANCE = new Parser();

        @Override
        public BatteryInfoItem parse(JSONObject response) {
            return response == null ? null : new BatteryInfoItem();
        }

    }

}
