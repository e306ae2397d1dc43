package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 33 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class SelfTimer {

    public static class SelfTimerParser implements ObjectParser<SelfTimer> {

        public static final SelfTimerParser INSTANCE = new SelfTimerParser();

        @Override
        public SelfTimer parse(JSONObject response) {
            return response == null ? null : new SelfTimer();
        }

    }

}
