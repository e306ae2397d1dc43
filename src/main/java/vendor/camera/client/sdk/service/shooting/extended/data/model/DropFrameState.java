/*
 * Turns one getEvent entry into a DropFrameState through the shared parser instance, copying the
 * entry's "dropFrame" string into the public value field.
 */
package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 48 of the getEvent 1.8 reply.
 */
public class DropFrameState {

    public static class DropFrameStateParser implements ObjectParser<DropFrameState> {

        public static final DropFrameStateParser INSTANCE = new DropFrameStateParser();

        @Override
        public DropFrameState parse(JSONObject response) {
            // A null entry gives null, not an empty object, so callers can tell a missing entry
            // from one whose field is missing.
            if (response == null) {
                return null;
            }

            DropFrameState source = new DropFrameState();
            source.value = JsonParser.getString(response, "dropFrame");

            return source;
        }

    }

    /**
     * "Drop Frame" or "Non-Drop Frame" as the camera sends it.
     */
    public String value;

}
