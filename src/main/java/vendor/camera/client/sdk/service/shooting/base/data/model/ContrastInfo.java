package vendor.camera.client.sdk.service.shooting.base.data.model;

import common.json.ObjectParser;

import org.json.JSONObject;

/**
 * Entry 20 of the getEvent 1.0 reply. No caller reads its values, so only its presence is kept.
 */
public class ContrastInfo {

    public static class ContrastInfoParser implements ObjectParser<ContrastInfo> {
        public static final ContrastInfoParser instance = new ContrastInfoParser();

        @Override
        public ContrastInfo parse(JSONObject json) {
            return json == null ? null : new ContrastInfo();
        }
    }
}
