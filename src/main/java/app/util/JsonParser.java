/*
 * Wraps org.json parsing so that malformed input, missing keys and mistyped values yield null
 * rather than exceptions, with each failure logged at debug level. Callers must therefore check
 * both the parse result and every getter result for null.
 */
package app.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {
    private static final Logger log = LoggerFactory.getLogger(JsonParser.class);

    private JsonParser() {
    }

    /**
     * Returns null when the text is not a valid JSON object, for example when it is a JSON array.
     */
    public static JsonWrapper parse(String jsonString) {
        JsonWrapper wrappedJsonObj = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            wrappedJsonObj = new JsonWrapper(json);
        } catch (JSONException e) {
            log.debug(e.getMessage(), e);
        }
        return wrappedJsonObj;
    }

    public static class JsonWrapper {
        private final JSONObject json;

        public JsonWrapper(JSONObject json) {
            this.json = json;
        }

        /**
         * Returns a boxed Integer so that null can mark a key that is absent or whose value cannot
         * be read as an int.
         */
        public Integer getInt(String key) {
            Integer v = null;
            try {
                v = json.getInt(key);
            } catch (JSONException e) {
                log.debug(e.getMessage(), e);
            }
            return v;
        }

        public String getString(String key) {
            String v = null;
            try {
                v = json.getString(key);
            } catch (JSONException e) {
                log.debug(e.getMessage(), e);
            }
            return v;
        }
    }

}
