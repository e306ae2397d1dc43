package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 32 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class SceneInfo {

    public static class SceneInfoParser implements ObjectParser<SceneInfo> {
        public static final SceneInfoParser instance = new SceneInfoParser();

        @Override
        public SceneInfo parse(JSONObject json) {
            return json == null ? null : new SceneInfo();
        }
    }
}
