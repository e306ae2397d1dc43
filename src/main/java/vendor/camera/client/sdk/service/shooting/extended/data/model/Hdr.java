package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 81 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class Hdr {

    public static class HdrParser implements ObjectParser<Hdr> {

        public static final HdrParser INSTANCE = new HdrParser();

        @Override
        public Hdr parse(JSONObject response) {
            return response == null ? null : new Hdr();
        }

    }

}
