/*
 * Maps a JSON ISO speed object onto an IsoSpeedRate using one shared, stateless parser.
 */
package camera.state.parsers;

import common.json.JsonParser;
import common.json.ObjectParser;
import org.json.JSONObject;

public class IsoSpeedRate {

    public static class IsoSpeedRateParser implements ObjectParser<IsoSpeedRate> {

        public static final IsoSpeedRateParser INSTANCE = new IsoSpeedRateParser();

        @Override
        public IsoSpeedRate parse(JSONObject response) {
            // Null input returns null.
            if (response == null) {
                return null;
            }

            IsoSpeedRate source = new IsoSpeedRate();
            JsonParser.getString(response, "type");
            JsonParser.getString(response, "currentIsoSpeedRate");
            // Candidates use the isoSpeedRateCandidates key rather than the generic candidate key,
            // and are read as strings.
            JsonParser.getStringArray(response, "isoSpeedRateCandidates");

            return source;
        }

    }
}
