/*
 * Turns one getEvent entry into an FNumberState through the shared parser instance. It copies the
 * current f-number string and the offered f-numbers into public fields. A null entry yields null
 * rather than an empty object.
 */
package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 27 of the getEvent 1.8 reply.
 */
public class FNumberState {

    public static class FNumberStateParser implements ObjectParser<FNumberState> {

        public static final FNumberStateParser INSTANCE = new FNumberStateParser();

        @Override
        public FNumberState parse(JSONObject response) {
            if (response == null) {
                return null;
            }

            FNumberState source = new FNumberState();
            source.current = JsonParser.getString(response, "currentFNumber");
            source.candidates = JsonParser.getStringArray(response, "fNumberCandidates");

            return source;
        }

    }

    /**
     * Read from "currentFNumber".
     */
    public String current;
    /**
     * Read from "fNumberCandidates", in the form JsonParser.getStringArray returns.
     */
    public String[] candidates;

}
