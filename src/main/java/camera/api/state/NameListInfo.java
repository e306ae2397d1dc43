/*
 * Holds a list of names parsed from JSON; the names key is copied into the public names array and
 * the type key is read alongside it.
 */
package camera.api.state;

import common.json.ObjectParser;
import common.json.JsonParser;

import org.json.JSONObject;

public class NameListInfo {

    public String[] names;

    /**
     * ({@link NameListInfo})をパースします。
     */
    public static class NameListInfoParser implements ObjectParser<NameListInfo> {
        /** 共通のインスタンス */
        public static final NameListInfoParser instance = new NameListInfoParser();

        @Override
        public NameListInfo parse(JSONObject json) {
            // A null object gives null, so callers must check before reading names.
            if (json == null) {
                return null;
            }

            NameListInfo info = new NameListInfo();
            JsonParser.getString(json, "type");
            info.names = JsonParser.getStringArray(json, "names");

            return info;
        }
    }
}
