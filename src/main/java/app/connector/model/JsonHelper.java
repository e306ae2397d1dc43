/*
 * Static wrappers around org.json reads and writes that catch JSONException, print its stack trace
 * and return a fallback instead of throwing. The fallbacks are false, 0, null for strings, and an
 * empty array or object for containers. Subclasses such as ConnectorManager rely on them to read
 * partial documents without checks, but a missing key and a wrongly typed value look the same to
 * the caller. toStringMap builds on getStringSafe to flatten one object into a string map.
 */
package app.connector.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StreamUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract with no abstract methods, so it is only used through subclasses that share the
 * protected helpers.
 */
public abstract class JsonHelper {

  private static final Logger LOG =
      LoggerFactory.getLogger(JsonHelper.class);

  protected static boolean getBooleanSafe(JSONObject jobj, String key) {
    boolean boolValue = false;
    try {
      boolValue = jobj.getBoolean(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return boolValue;
  }

  protected static int getIntSafe(JSONObject jobj, String key) {
    int intValue = 0;
    try {
      intValue = jobj.getInt(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return intValue;
  }

  protected static JSONArray getArraySafe(JSONObject jobj, String key) {
    JSONArray jsonArray = null;
    try {
      jsonArray = jobj.getJSONArray(key);
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONArray();
    }
    return jsonArray;
  }

  protected static JSONObject getObjectSafe(JSONObject jobj, String key) {
    JSONObject jsonObj = null;
    try {
      jsonObj = jobj.getJSONObject(key);
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONObject();
    }
    return jsonObj;
  }


  /**
   * Returns null, not "", on failure, so callers must null-check before calling methods on the
   * result, as loadConnectors does for protocol.
   */
  protected static String getStringSafe(JSONObject jobj, String key) {
    String strValue = null;
    try {
      strValue = jobj.getString(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return strValue;
  }

  protected static boolean removeKey(JSONObject jobj, String key) {
    return (jobj.remove(key) != null);
  }

  protected static void putInt(JSONObject jobj, String key, int val) {
    try {
      jobj.put(key, val);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deep copy by serializing and reparsing; later changes to either object do not reach the other.
   */
  protected static JSONObject copyObject(JSONObject jobj) {
    JSONObject jsonObj = null;
    try {
      jsonObj = new JSONObject(jobj.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONObject();
    }
    return jsonObj;
  }

  protected static void putValue(JSONObject jobj, String strKey,
                                 Object elementValue) {
    try {
      jobj.put(strKey, elementValue);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  protected static JSONObject getObjectAt(JSONArray jarray, int idx) {
    JSONObject jObj = null;
    try {
      jObj = jarray.getJSONObject(idx);
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONObject();
    }
    return jObj;
  }

  protected static JSONObject parseObject(final String jsonData) {
    JSONObject jObj = null;
    try {
      jObj = new JSONObject(jsonData);
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONObject();
    }
    return jObj;
  }

  /**
   * Unlike parseObject, it falls back to the caller's object, and returns that object itself
   * rather than a copy.
   */
  protected static JSONObject parseObjectOr(final String jsonData,
                                            final JSONObject jObj) {
    JSONObject resObj = null;
    try {
      resObj = new JSONObject(jsonData);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (resObj == null) {
      return jObj;
    }
    return resObj;
  }

  /**
   * Reads in 128-byte chunks until read returns 0 or -1, then decodes all bytes as UTF-8 and
   * parses them. Any failure, including an I/O error, gives null rather than an empty object. Only
   * the internal buffer is closed; the caller still owns in.
   */
  protected static JSONObject readJsonStream(InputStream in) {
    JSONObject jobject = null;
    ByteArrayOutputStream aos = null;

    try {
      aos = new ByteArrayOutputStream();
      byte[] buff = new byte[128];

      while (true) {
        int read = in.read(buff);
        if (read <= 0) {
          break;
        }

        aos.write(buff, 0, read);
      }

      jobject = new JSONObject(new String(aos.toByteArray(), StandardCharsets.UTF_8));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      StreamUtils.closeQuietly(aos);
    }

    return jobject;
  }


  // AddToArray
  protected static void addToArray(JSONArray jsonArray , Object value) {
    jsonArray.put(value);
  }

  /**
   * Each value goes through getStringSafe, which absorbs JSONException. A value that can't be read
   * as a string is therefore stored as null instead of ending the loop.
   */
  public Map<String, String> toStringMap(JSONObject jobj) {
    LOG.debug("convertJsonObjectToMapString");
    Map<String, String> map = new HashMap<>();

    Iterator<String> jsonObject = jobj.keys();

    while(jsonObject.hasNext()){
      try {
        String key = jsonObject.next();
        LOG.debug("key = " + key);
        String value = getStringSafe(jobj,key);
        LOG.debug("value = " + value);

        map.put(key, value);
      } catch (Exception e) {
        e.printStackTrace();
        // stop reading at the first failure
        break;
      }
    }

    return map;
  }
}
