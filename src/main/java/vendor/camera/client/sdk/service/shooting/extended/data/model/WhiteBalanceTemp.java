package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 46 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class WhiteBalanceTemp {

    public static class WhiteBalanceTempParser implements ObjectParser<WhiteBalanceTemp> {

        public static final WhiteBalanceTempParser INSTANCE = new WhiteBalanceTempParser();

        @Override
        public WhiteBalanceTemp parse(JSONObject response) {
            return response == null ? null : new WhiteBalanceTemp();
        }

    }

}
