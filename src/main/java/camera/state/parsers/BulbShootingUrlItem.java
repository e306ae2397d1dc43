package camera.state.parsers;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * One element of the "bulbShootingUrl" array. No caller reads its values, so only its presence is kept.
 */
public class BulbShootingUrlItem {

    public static class Parser implements ObjectParser<BulbShootingUrlItem> {

        public static final Parser INSTANCE = new Parser();

        @Override
        public BulbShootingUrlItem parse(JSONObject response) {
            return response == null ? null : new BulbShootingUrlItem();
        }

    }

}
