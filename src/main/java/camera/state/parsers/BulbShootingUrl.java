/*
 * Parses a JSON bulb-shooting object into a BulbShootingUrl, handing each element of its
 * bulbShootingUrl array to BulbShootingUrlItem's parser via JsonParser.parseList.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import java.util.List;
import org.json.JSONObject;

public class BulbShootingUrl {

    public static class BulbShootingUrlParser implements ObjectParser<BulbShootingUrl> {

        public static final BulbShootingUrlParser INSTANCE = new BulbShootingUrlParser();

        @Override
        public BulbShootingUrl parse(JSONObject response) {
            // A null object returns null before the array is touched.
            if (response == null) {
                return null;
            }

            BulbShootingUrl source = new BulbShootingUrl();
            JsonParser.getString(response, "type");

            // getJSONArray fetches the array and parseList runs the item parser on each element,
            // the same flow as BatteryInfo.
            List<BulbShootingUrlItem> list = JsonParser.parseList(JsonParser.getJSONArray(response, "bulbShootingUrl"), BulbShootingUrlItem.Parser.INSTANCE);
            // Skips the toArray step when parseList returns null, so list.size() is never called
            // on null.
            if (list != null) {
                // the array is built but not stored
                BulbShootingUrlItem[] items = list.toArray(new BulbShootingUrlItem[list.size()]);
            }

            return source;
        }

    }
}
