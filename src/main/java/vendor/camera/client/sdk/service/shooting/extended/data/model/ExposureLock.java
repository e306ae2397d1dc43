package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 17 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class ExposureLock {

    public static class ExposureLockParser implements ObjectParser<ExposureLock> {

        public static final ExposureLockParser INSTANCE = new ExposureLockParser();

        @Override
        public ExposureLock parse(JSONObject response) {
            return response == null ? null : new ExposureLock();
        }

    }

}
