/*
 * Starts EulaActivity under Robolectric with PreferenceStore ready and checks its first screen.
 * The region spinner preselects the device's region, and the region names include the app's own
 * string for China. The licence text is loaded, and the agree button is visible and enabled.
 */
package com.draratro.promobile.ctbm.eula.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.RegionHelper;
import c.c.b.a.c.d.PreferenceStore;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The EULA screen: region picker and licence text; agreeing needs the text to be loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EulaActivityTest {

    @Test
    public void showsRegionsWithTheDeviceRegionAndTheEulaText() {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        EulaActivity activity = Robolectric.buildActivity(EulaActivity.class).setup().get();
        StartPath.settle();

        Spinner regions = activity.findViewById(R.id.eula_region_spinner);
        // The expected selection is the display name RegionHelper maps to the default country
        // code, so the check holds whatever region the test device reports.
        String deviceRegion = RegionHelper.getRegionNames(activity).get(RegionHelper.getDefaultCountry());
        assertEquals(deviceRegion, regions.getSelectedItem());
        // China, Hong Kong, Macao and Taiwan take their names from the app's strings.
        assertTrue(RegionHelper.getRegionNames(activity).containsValue(activity.getString(R.string.region_chaina)));

        TextView eula = activity.findViewById(R.id.eula_main_text);
        assertTrue(eula.getText().toString().startsWith("Placeholder text"));
        Button agree = activity.findViewById(R.id.eula_agree_button);
        // isShown also requires every ancestor to be visible, so this checks that the button is
        // really on screen as well as usable.
        assertTrue(agree.isShown() && agree.isEnabled());
    }
}
