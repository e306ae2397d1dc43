package common.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.connector.model.JsonHelper;

/**
 * Typed readers over org.json for camera replies.
 * <p>
 * Readers that give an object type (String, Integer, Boolean, arrays, JSONObject, JSONArray)
 * give null when the key or index is missing, holds JSON null, or holds a value of another type;
 * nothing is converted (a number is no String, the text "1" is no Integer). Readers that give a
 * primitive (getInt, getResult) throw {@link JsonParseException} in those cases instead, and
 * getBoolean with a default gives the default.
 */
public final class JsonParser extends JsonHelper {

    private JsonParser() {
    }

    /** Parses a JSON object; text that is no JSON object throws JSONException. */
    public static JSONObject parse(String text) throws JSONException {
        if (text == null) {
            throw new JSONException("null text");
        }
        return new JSONObject(text);
    }

    public static String getString(JSONObject json, String key) {
        return typed(json == null ? null : json.opt(key), String.class);
    }

    public static String getString(JSONArray array, int index) {
        return typed(array == null ? null : array.opt(index), String.class);
    }

    public static Integer getInteger(JSONObject json, String key) {
        return toInteger(json == null ? null : json.opt(key));
    }

    public static int getInt(JSONArray array, int index) {
        Integer value = toInteger(array == null ? null : array.opt(index));
        if (value == null) {
            throw new JsonParseException("no int at " + index);
        }
        return value;
    }

    /** The int result at index of a JSON-RPC result array. */
    public static int getResult(JSONArray result, int index) {
        return getInt(result, index);
    }

    public static Boolean getBooleanOrNull(JSONObject json, String key) {
        return typed(json == null ? null : json.opt(key), Boolean.class);
    }

    public static Boolean getBoolean(JSONObject json, String key) {
        return getBooleanOrNull(json, key);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        Boolean value = getBooleanOrNull(json, key);
        return value == null ? defaultValue : value;
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return typed(json == null ? null : json.opt(key), JSONObject.class);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        return typed(array == null ? null : array.opt(index), JSONObject.class);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return getObject(json, key);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return typed(json == null ? null : json.opt(key), JSONArray.class);
    }

    public static JSONArray getArray(JSONArray array, int index) {
        return typed(array == null ? null : array.opt(index), JSONArray.class);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getArray(json, key);
    }

    /** Null also when any element is no string. */
    public static String[] getStringArray(JSONObject json, String key) {
        return stringArray(getArray(json, key));
    }

    /** The list of f-numbers at index of a JSON-RPC result array, as strings. */
    public static String[] getFNumbers(JSONArray result, int index) {
        return stringArray(getArray(result, index));
    }

    /** Null also when any element is no integer. */
    public static Integer[] getIntegerArray(JSONObject json, String key) {
        JSONArray array = getArray(json, key);
        if (array == null) {
            return null;
        }
        Integer[] values = new Integer[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toInteger(array.opt(i));
            if (values[i] == null) {
                return null;
            }
        }
        return values;
    }

    /** Null also when any element is no boolean. */
    public static Boolean[] getBooleanArray(JSONObject json, String key) {
        JSONArray array = getArray(json, key);
        if (array == null) {
            return null;
        }
        Boolean[] values = new Boolean[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = typed(array.opt(i), Boolean.class);
            if (values[i] == null) {
                return null;
            }
        }
        return values;
    }

    /** Null also when any element is no number. */
    public static Double[] getDoubleArray(JSONObject json, String key) {
        JSONArray array = getArray(json, key);
        if (array == null) {
            return null;
        }
        Double[] values = new Double[array.length()];
        for (int i = 0; i < values.length; i++) {
            Number n = typed(array.opt(i), Number.class);
            if (n == null) {
                return null;
            }
            values[i] = n.doubleValue();
        }
        return values;
    }

    /**
     * Each object of the array through the parser, in order; elements that are no object are
     * skipped. A null array gives an empty list.
     */
    public static <T> List<T> parseList(JSONArray array, ObjectParser<T> parser) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject element = typed(array.opt(i), JSONObject.class);
            if (element != null) {
                list.add(parser.parse(element));
            }
        }
        return list;
    }

    /** Sets key to value; a null value removes the key. */
    public static void putString(JSONObject json, String key, String value) {
        putValue(json, key, value);
    }

    /** Appends a value (JSONObject, JSONArray, String, number or boolean). */
    public static void add(JSONArray array, Object value) {
        addToArray(array, value);
    }

    /** Null when array is null or any element is no string. */
    private static String[] stringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = typed(array.opt(i), String.class);
            if (values[i] == null) {
                return null;
            }
        }
        return values;
    }

    private static <T> T typed(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Integral numbers that fit an int; anything else (1.5, "1", true) gives null. */
    private static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return (int) d;
            }
        }
        return null;
    }
}
