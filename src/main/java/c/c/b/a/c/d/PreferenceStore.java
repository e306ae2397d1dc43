package c.c.b.a.c.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.data.classes.Type;

/**
 * The app's settings, one value a {@link Key}. A key of {@link Type#FILE} lives in
 * SharedPreferences and outlives the process: booleans and strings as they are, any other value
 * Java-serialized (it must be Serializable). A key of another type lives only in memory, for the
 * life of the process. A key with no value gives the caller's default.
 * {@link #init(Context)} must run (BaseApplication does it at start) before a FILE key is used.
 */
public final class PreferenceStore {
    private static final Logger LOG = LoggerFactory.getLogger(PreferenceStore.class);
    static final String PREFS_NAME = "preference_store";
    /** Prefix of the entries that hold a serialized value. */
    private static final String OBJECT_PREFIX = "obj:";

    private static SharedPreferences prefs;
    private static final Map<Key, Object> memory = new EnumMap<>(Key.class);

    private PreferenceStore() {
    }

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or defaultValue when the key has none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Key key, T defaultValue) {
        if (key.getType() != Type.FILE) {
            return memory.containsKey(key) ? (T) memory.get(key) : defaultValue;
        }
        SharedPreferences p = prefs();
        String name = key.name();
        if (p.contains(name)) {
            return (T) p.getAll().get(name);
        }
        String encoded = p.getString(OBJECT_PREFIX + name, null);
        if (encoded == null) {
            return defaultValue;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LOG.warn("unreadable value of " + name, e);
            return defaultValue;
        }
    }

    public static Serializable getValue(Key key, Serializable defaultValue) {
        return (Serializable) get(key, defaultValue);
    }

    public static boolean getBoolean(Key key, boolean defaultValue) {
        Object value = get(key, null);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** Stores value; null removes the key's value. */
    public static synchronized void put(Key key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        if (key.getType() != Type.FILE) {
            memory.put(key, value);
            return;
        }
        String name = key.name();
        SharedPreferences.Editor editor = prefs().edit().remove(name).remove(OBJECT_PREFIX + name);
        if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Serializable) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot store " + name, e);
            }
            editor.putString(OBJECT_PREFIX + name, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } else {
            throw new IllegalArgumentException(name + " needs a Serializable value");
        }
        editor.apply();
    }

    public static void putValue(Key key, Object value) {
        put(key, value);
    }

    public static void set(Key key, Object value) {
        put(key, value);
    }

    public static void putBoolean(Key key, boolean value) {
        put(key, value);
    }

    public static void setBoolean(Key key, boolean value) {
        put(key, value);
    }

    public static synchronized void remove(Key key) {
        if (key.getType() != Type.FILE) {
            memory.remove(key);
            return;
        }
        prefs().edit().remove(key.name()).remove(OBJECT_PREFIX + key.name()).apply();
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("PreferenceStore.init has not run");
        }
        return prefs;
    }
}
