/*
 * JsonParser's static readers get one fixed JSONObject holding a value of each JSON type. The
 * readers that return objects give null on a missing key, a JSON null or a wrong type, and
 * getBoolean falls back to its default. The int readers on a JSONArray throw JsonParseException
 * instead, and parseList maps only the object elements.
 */
package common.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The typed readers on missing and wrong-typed keys, as the camera reply parsers use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonParserTest {

    /**
     * Keys: s string, n int, f double, b boolean, o object, a string array, mixed
     * string-and-number array, nul JSON null.
     */
    private final JSONObject json = new JSONObject(
            "{\"s\":\"text\",\"n\":3,\"f\":1.5,\"b\":true,\"o\":{},\"a\":[\"x\",\"y\"],\"mixed\":[\"x\",1],\"nul\":null}");

    /**
     * The empty constructor declares Exception because the field's JSONObject constructor throws a
     * checked JSONException.
     */
    public JsonParserTest() throws Exception {
    }

    @Test
    public void objectReadersGiveNullOnMissingOrWrongType() {
        assertEquals("text", JsonParser.getString(json, "s"));
        assertNull(JsonParser.getString(json, "missing"));
        // n holds 3, but no string is made of it.
        assertNull(JsonParser.getString(json, "n"));
        assertNull(JsonParser.getString(json, "nul"));
        assertEquals(Integer.valueOf(3), JsonParser.getInteger(json, "n"));
        // 1.5 is not truncated to 1.
        assertNull(JsonParser.getInteger(json, "f"));
        assertNull(JsonParser.getInteger(json, "s"));
        assertNull(JsonParser.getBooleanOrNull(json, "s"));
        assertNull(JsonParser.getObject(json, "a"));
        assertNull(JsonParser.getArray(json, "o"));
        assertArrayEquals(new String[] {"x", "y"}, JsonParser.getStringArray(json, "a"));
        // One non-string element makes the whole array null, not a partial array.
        assertNull(JsonParser.getStringArray(json, "mixed"));
    }

    @Test
    public void booleanWithDefault() {
        assertTrue(JsonParser.getBoolean(json, "b", false));
        assertTrue(JsonParser.getBoolean(json, "missing", true));
        // A number under the key gives false, the same as the default passed.
        assertFalse(JsonParser.getBoolean(json, "n", false));
    }

    @Test
    public void primitiveResultReadersThrowOnMissingOrWrongType() throws Exception {
        JSONArray result = new JSONArray("[0,\"ok\"]");
        // Index 0 of [0,"ok"] is 0. Index 1 is a string and index 2 is past the end; both throw.
        assertEquals(0, JsonParser.getResult(result, 0));
        assertThrows(JsonParseException.class, () -> JsonParser.getResult(result, 1));
        assertThrows(JsonParseException.class, () -> JsonParser.getInt(result, 2));
    }

    @Test
    public void parseListSkipsNonObjects() throws Exception {
        // The 5 is skipped and each object is mapped by name, giving [a, b].
        List<String> names = JsonParser.parseList(new JSONArray("[{\"name\":\"a\"},5,{\"name\":\"b\"}]"),
                o -> JsonParser.getString(o, "name"));
        assertEquals(List.of("a", "b"), names);
        // A null array gives an empty list, not null.
        assertTrue(JsonParser.parseList(null, o -> "x").isEmpty());
    }
}
