/*
 * Tests PreferenceStore's static API against Robolectric's SharedPreferences. setUp calls init
 * before each test. Values put under FILE keys must still be readable after init is called again.
 * A MEMORY key is readable, but no stored SharedPreferences entry name contains it.
 */
package c.c.b.a.c.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.draratro.promobile.ctbm.common.data.classes.ControlMode;
import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Values of FILE keys survive in SharedPreferences; MEMORY keys never reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceStore.init(context);
    }

    @Test
    public void fileKeysRoundTripThroughSharedPreferences() {
        // Four value types are stored: boolean, String, enum and Integer.
        PreferenceStore.putBoolean(Key.MONITOR_LOCK, true);
        PreferenceStore.put(Key.EDL_FORMAT, "edl");
        PreferenceStore.put(Key.CONTROL_MODE, ControlMode.CAMERA_CONTROL);
        PreferenceStore.put(Key.LAST_EXECUTED_VERSION, 7);

        // The second init falls between the writes and the reads, so the values checked below must
        // have come through that reinitialisation.
        PreferenceStore.init(context);
        assertTrue(PreferenceStore.getBoolean(Key.MONITOR_LOCK, false));
        assertEquals("edl", PreferenceStore.getValue(Key.EDL_FORMAT, ""));
        assertEquals(ControlMode.CAMERA_CONTROL, PreferenceStore.get(Key.CONTROL_MODE, null));
        // The default 0 and the result are boxed, so the expected value is an Integer too.
        assertEquals(Integer.valueOf(7), PreferenceStore.get(Key.LAST_EXECUTED_VERSION, 0));

        PreferenceStore.remove(Key.MONITOR_LOCK);
        assertFalse(PreferenceStore.getBoolean(Key.MONITOR_LOCK, false));
        // CLIP_SORT is never put, so the default null is returned.
        assertNull(PreferenceStore.get(Key.CLIP_SORT, null));
    }

    @Test
    public void memoryKeysStayOutOfSharedPreferences() {
        PreferenceStore.put(Key.DEVICE_CONNECTING, true);
        assertTrue(PreferenceStore.getBoolean(Key.DEVICE_CONNECTING, false));
        // Checks by substring, so a key stored under any prefix or suffix around the enum name
        // still fails the test.
        assertTrue(context.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE)
                .getAll().keySet().stream().noneMatch(k -> k.contains(Key.DEVICE_CONNECTING.name())));
        // Clears the value when the test ends.
        PreferenceStore.remove(Key.DEVICE_CONNECTING);
    }
}
