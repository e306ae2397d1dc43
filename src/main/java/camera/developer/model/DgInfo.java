/*
 * Holds a developer group string parsed from JSON; the dg key is copied into developerGroup
 * through the shared parser instance.
 */
package camera.developer.model;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

public class DgInfo {

    public String developerGroup;

    /**
     * ({@link DgInfo})をパースします。
     */
    public static class DgInfoParser implements ObjectParser<DgInfo> {
        /** 共通のインスタンス */
        public static final DgInfoParser instance = new DgInfoParser();

        @Override
        public DgInfo parse(JSONObject json) {
            // A null object yields null, so callers must check before reading developerGroup.
            if (json == null) {
                return null;
            }

            DgInfo dg = new DgInfo();
            dg.developerGroup = JsonParser.getString(json, "dg");
            return dg;
        }
    }

}
