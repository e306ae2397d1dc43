package camera.developer.model;

import remote.common.json.JsonModelParser;
import remote.common.json.JsonParser;

import org.json.JSONObject;

/**
 * Holds the developer group value, read from the short "dg" key.
 */
public class DgInfo {

    public String developerGroup;

    /**
     * ({@link DgInfo})をパースします。
     */
    public static class DgInfoParser implements JsonModelParser<DgInfo> {
        /** 共通のインスタンス */
        public static final DgInfoParser instance = new DgInfoParser();

        @Override
        public DgInfo parse(JSONObject json) {
            // Null input gives null. Otherwise a new instance is always returned.
            if (json == null) {
                return null;
            }

            DgInfo dg = new DgInfo();
            dg.developerGroup = JsonParser.getString(json, "dg");
            return dg;
        }
    }

}
