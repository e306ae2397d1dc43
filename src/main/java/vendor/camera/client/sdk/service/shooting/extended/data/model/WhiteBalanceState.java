package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 25 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class WhiteBalanceState {

    public static class WhiteBalanceStateParser implements ObjectParser<WhiteBalanceState> {

        public static final WhiteBalanceStateParser INSTANCE = new WhiteBalanceStateParser();

        @Override
        public WhiteBalanceState parse(JSONObject response) {
            return response == null ? null : new WhiteBalanceState();
        }

    }

}
