/*
 * Checks ScreenUtil.isTablet on the same Application context before and after Robolectric's
 * qualifiers switch to sw600dp, so the answer follows the configuration in force at the time of
 * the call.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tablet is told by the device_size_check dimension of the running configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenUtilTest {

    @Test
    public void tabletOnlyFromSmallestWidth600dp() {
        assertFalse(ScreenUtil.isTablet(RuntimeEnvironment.getApplication()));

        // Changes the configuration used by later resource lookups, including the dimension
        // isTablet reads.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertTrue(ScreenUtil.isTablet(RuntimeEnvironment.getApplication()));
    }
}
