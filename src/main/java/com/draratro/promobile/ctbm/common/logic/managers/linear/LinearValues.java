/*
 * Converts between msgpack Values and plain Java objects and offers lenient typed accessors over
 * the decoded data. fromMsgpack maps nil, booleans, integers, floats, strings, maps and arrays to
 * null, Boolean, Long, Double, String, json-simple JSONObject and JSONArray. toMsgpack packs the
 * reverse set, plus Integer, Float and ByteBuffer. Because decoded numbers are only ever Long or
 * Double, the numeric helpers test for just those two types. The as* helpers fall back to false,
 * 0, an empty string or an empty container, while the get* map lookups return null, false or zero
 * when the key is missing or holds another type.
 */
package com.draratro.promobile.ctbm.common.logic.managers.linear;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

final public class LinearValues {
    private LinearValues() {}

    /**
     * The conversion is recursive, and map keys are decoded too, so a string key becomes a String
     * and an integer key a Long. Kinds not handled here, such as binary or extension values,
     * decode to null.
     */
    public static Object fromMsgpack(Value value) {
        if (null == value || value.isNilValue()) {
            return null;
        }
        if (value.isBooleanValue()) {
            return value.asBooleanValue().getBoolean();
        }
        if (value.isIntegerValue()) {
            return value.asIntegerValue().toLong();
        }
        if (value.isFloatValue()) {
            return value.asFloatValue().toDouble();
        }
        if (value.isStringValue()) {
            return value.asStringValue().toString();
        }
        if (value.isMapValue()) {
            Set<Map.Entry<Value, Value>> entries = value.asMapValue().entrySet();
            org.json.simple.JSONObject map = new org.json.simple.JSONObject();
            for (Map.Entry<Value, Value> entry : entries) {
                map.put(fromMsgpack(entry.getKey()), fromMsgpack(entry.getValue()));
            }
            return map;
        }
        if (value.isArrayValue()) {
            Iterable<Value> elements = value.asArrayValue();
            org.json.simple.JSONArray list = new org.json.simple.JSONArray();
            for (Value v : elements) {
                list.add(fromMsgpack(v));
            }
            return list;
        }
        return null;
    }

    /**
     * Inverse of fromMsgpack for the listed types. Any other type, such as Short or a Set, returns
     * null rather than nil. Integer and Long both pack as integers, so an Integer 5 that is sent
     * and decoded back arrives as Long 5.
     */
    public static org.msgpack.value.Value toMsgpack(Object object) {
        if (null == object) {
            return ValueFactory.newNil();
        }
        if (object instanceof Boolean) {
            return ValueFactory.newBoolean(Boolean.parseBoolean(object.toString()));
        }
        if (object instanceof Integer) {
            return ValueFactory.newInteger(Integer.parseInt(object.toString()));
        }
        if (object instanceof Long) {
            return ValueFactory.newInteger(Long.parseLong(object.toString()));
        }
        if (object instanceof Float) {
            return ValueFactory.newFloat(Float.parseFloat(object.toString()));
        }
        if (object instanceof Double) {
            return ValueFactory.newFloat(Double.parseDouble(object.toString()));
        }
        if (object instanceof String) {
            return ValueFactory.newString((String) object);
        }
        if (object instanceof Map) {
            Map<Object, Object> map = cast(object);
            Map<Value, Value> packedMap = new HashMap<>();
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                packedMap.put(toMsgpack(entry.getKey()), toMsgpack(entry.getValue()));
            }
            return ValueFactory.newMap(packedMap);
        }
        if (object instanceof List) {
            List<Object> list = cast(object);
            List<Value> packedList = new ArrayList<>();
            for (Object o : list) {
                packedList.add(toMsgpack(o));
            }
            return ValueFactory.newArray(packedList);
        }
        if (object instanceof ByteBuffer) {
            return ValueFactory.newBinary(((ByteBuffer) object).array());
        }
        return null;
    }

    /**
     * Unchecked cast that lets the Map and List branches treat keys and elements as Object.
     */
    private static <T> T cast(Object object) {
        return (T) object;
    }

    public static boolean isBoolean(Object o) {
        return (null != o) ? (o instanceof Boolean) : false;
    }

    public static boolean isDouble(Object o) {
        return (null != o) ? (o instanceof Double) : false;
    }

    public static boolean isList(Object o) {
        return (null != o) ? (o instanceof List) : false;
    }

    public static boolean isLong(Object o) {
        return (null != o) ? (o instanceof Long) : false;
    }

    public static boolean isMap(Object o) {
        return (null != o) ? (o instanceof Map) : false;
    }

    public static boolean isString(Object o) {
        return (null != o) ? (o instanceof String) : false;
    }

    /** Utilities
     */
    public static boolean asBoolean(Object o) {
        boolean b = false;
        if (isBoolean(o)) {
            b = (boolean) o;
        }
        return b;
    }

    /**
     * Accepts a Double or a Long, so Long 3 gives 3.0; anything else, null included, gives 0.0.
     */
    public static double asDouble(Object o) {
        double d = 0.0;
        if (null != o) {
            if (isDouble(o)) {
                d = (double) o;
            } else if (isLong(o)) {
                d = (long) o;
            }
        }
        return d;
    }

    /**
     * Returns the given list itself, not a copy, or a new empty list when o is not a list, so the
     * result is never null.
     */
    public static List asList(Object o) {
        List list = new ArrayList<>();
        if (isList(o)) {
            list = (List) o;
        }
        return list;
    }

    /**
     * A Double is truncated toward zero by longValue, so 2.7 gives 2 and -2.7 gives -2.
     */
    public static long asLong(Object o) {
        long l = 0;
        if (null != o) {
            if (isLong(o)) {
                l = (long) o;
            } else if (isDouble(o)) {
                l = ((Double) o).longValue();
            }
        }
        return l;
    }

    public static Map asMap(Object o) {
        Map map = new HashMap();
        if (isMap(o)) {
            map = (Map) o;
        }
        return map;
    }

    /**
     * Null gives the empty string. Any other value is cast to String, so a non-string throws
     * ClassCastException.
     */
    public static String asString(Object o) {
        String s = "";
        if (null != o) {
            s = (String) o;
        }
        return s;
    }

    /**
     * Unlike asDouble, this accepts only a Double, so a value decoded as Long 3 yields 0.0 here.
     * Likewise, getLong below returns 0 for a Double.
     */
    public static double getDouble(Map map, Object key) {
        Object object = lookup(map, key);
        return isDouble(object) ? asDouble(object) : 0.0;
    }

    /**
     * Returns null, not an empty list, when the key is absent or the value is not a list.
     */
    public static List getList(Map map, Object key) {
        Object object = lookup(map, key);
        return isList(object) ? asList(object) : null;
    }

    public static long getLong(Map map, Object key) {
        Object object = lookup(map, key);
        return isLong(object) ? asLong(object) : 0;
    }

    public static Map getMap(Map map, Object key) {
        Object object = lookup(map, key);
        return isMap(object) ? asMap(object) : null;
    }

    /**
     * A null map, a null key and a missing key all give null, as does a key present with a null
     * value.
     */
    private static Object lookup(Map map, Object key) {
        return (null != map && null != key && map.containsKey(key)) ? map.get(key) : null;
    }

    public static String getString(Map map, Object key) {
        Object object = lookup(map, key);
        return isString(object) ? asString(object) : null;
    }

    public static boolean getBoolean(Map map, Object key) {
        Object object = lookup(map, key);
        return isBoolean(object) ? asBoolean(object) : false ;
    }

    /**
     * Non-string elements are skipped, so [a, 1, b] gives [a, b]. A missing key or a non-list
     * value gives an empty list.
     */
    public static List<String> getStringList(Map map, Object key) {
        List<String> list = new ArrayList<>();
        List object = getList(map, key);
        if (null != object) {
            for (Object o : object) {
                if (isString(o)) {
                    list.add(o.toString());
                }
            }
        }
        return list;
    }

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(LinearValues.class);
}
