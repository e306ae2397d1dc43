package vendor.camera.client.sdk.service.shooting.extended.data.model;

import camera.state.parsers.FrameInfo;
import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 83 of the getEvent 1.8 reply.
 */
public class FrameRateState {

    public static class FrameRateStateParser implements ObjectParser<FrameRateState> {

        public static final FrameRateStateParser INSTANCE = new FrameRateStateParser();

        @Override
        public FrameRateState parse(JSONObject response) {
            if (response == null) {
                return null;
            }

            FrameRateState source = new FrameRateState();
            source.frameInfo = FrameInfo.FrameInfoParser.INSTANCE.parse(response);

            return source;
        }

    }

    /**
     * Read from this same entry, so it is set whenever the entry is.
     */
    public FrameInfo frameInfo;

}
