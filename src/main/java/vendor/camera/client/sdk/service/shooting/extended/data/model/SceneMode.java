package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 50 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class SceneMode {

    public static class SceneModeParser implements ObjectParser<SceneMode> {

        public static final SceneModeParser INSTANCE = new SceneModeParser();

        @Override
        public SceneMode parse(JSONObject response) {
            return response == null ? null : new SceneMode();
        }

    }

}
