/*
 * Parses a JSON battery report into a BatteryInfo, handing each element of the batteryInfo array
 * to BatteryInfoItem's parser through JsonParser.parseList.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import java.util.List;
import org.json.JSONObject;

public class BatteryInfo {

    public static class BatteryInfoParser implements ObjectParser<BatteryInfo> {

        public static final BatteryInfoParser INSTANCE = new BatteryInfoParser();

        @Override
        public BatteryInfo parse(JSONObject response) {
            // A null object returns null before any lookup.
            if (response == null) {
                return null;
            }

            BatteryInfo source = new BatteryInfo();
            JsonParser.getString(response, "type");

            // parseList applies the item parser to every element of the fetched array; the guard
            // below skips the array conversion when parseList gives null.
            List<BatteryInfoItem> list = JsonParser.parseList(JsonParser.getJSONArray(response, "batteryInfo"), BatteryInfoItem.Parser.INSTANCE);
            if (list != null) {
                // the array is built but not stored
                BatteryInfoItem[] items = list.toArray(new BatteryInfoItem[list.size()]);
            }

            return source;
        }

    }
}
