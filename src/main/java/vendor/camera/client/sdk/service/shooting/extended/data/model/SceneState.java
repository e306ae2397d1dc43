package vendor.camera.client.sdk.service.shooting.extended.data.model;

import common.json.ObjectParser;
import org.json.JSONObject;

/**
 * Entry 45 of the getEvent 1.8 reply. No caller reads its values, so only its presence is kept.
 */
public class SceneState {

    public static class SceneStateParser implements ObjectParser<SceneState> {

        public static final SceneStateParser INSTANCE = new SceneStateParser();

        @Override
        public SceneState parse(JSONObject response) {
            return response == null ? null : new SceneState();
        }

    }

}
