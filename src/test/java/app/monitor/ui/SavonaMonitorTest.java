package app.monitor.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MONITOR screen opened from MainActivity with a Savona wireless module (the stand-in) and the camera behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceViewWithSurface.class)
public class SavonaMonitorTest {

    private MainActivity activity;
    private ConnectedModule standIn;
    @Rule
    public final ArmPhone phone = new ArmPhone();

    @After
    public void tearDown() throws Exception {
        standIn.close();
    }

    @Test
    public void showsTheSavonaCamerasRecStateAndIris() throws Exception {
        standIn = new ConnectedModule();
        assertShowsRecAndIris();
    }

    @Test
    public void showsTheSavonaArCamerasRecStateAndIris() throws Exception {
        standIn = new ConnectedModule("PXW-Z280V");
        // What a Savona-AR camera reports of its shooting settings; it lists its iris positions as whole numbers.
        String[][] settings = {{"Camera.Shutter.SettingMethod", "Manual"}, {"Camera.Shutter.Mode", "Speed"},
            {"Camera.Focus.Distance.Unit", "Meter"}, {"Camera.ShootingMode", "SDR"}, {"Camera.Gain.Mode", "dB"},
            {"Camera.Gain.SettingMethod", "Manual"}, {"Paint.Gamma.Value", "STD"}, {"Paint.Gamma.Type", "STD"}};
        for (String[] setting : settings) {
            standIn.cameraLinear.properties().put(setting[0], setting[1]);
        }
        standIn.cameraLinear.properties().put("Camera.Shutter.Enabled", true);
        standIn.cameraLinear.properties().put("Button.Assign", new HashMap<String, Object>());
        standIn.cameraLinear.capabilities().put("Camera.Iris.Value",
                Arrays.asList(true, 400L, Arrays.asList(280L, 400L, 560L, 800L)));
        assertShowsRecAndIris();
    }

    @Test
    public void opensWithNoCameraBehindTheModuleWithoutAnError() throws Exception {
        standIn = new ConnectedModule(null);
        activity = (MainActivity) StartPath.passFirstRun();
        standIn.connect(activity);
        activity.showContents(GlobalMenuItem.MONITOR, new Bundle(), true);
        for (int i = 0; i < 20; i++) {
            StartPath.settle();
        }
        assertFalse(StartPath.texts(activity).contains(activity.getString(R.string.error_failed_to_connect)));
    }

    /** The camera records with its iris at F5.6 when MONITOR opens: both show at once. */
    private void assertShowsRecAndIris() throws Exception {
        standIn.cameraLinear.properties().put("P.Clip.Mediabox.Status", "Recording");
        standIn.cameraLinear.properties().put("Camera.Iris.Value", 5.6);
        activity = (MainActivity) StartPath.passFirstRun();
        standIn.connect(activity);
        activity.showContents(GlobalMenuItem.MONITOR, new Bundle(), true);
        List<String> status = Arrays.asList(activity.getString(R.string.rec), "F5.6");
        long end = System.currentTimeMillis() + 10000;
        while (!StartPath.texts(activity).containsAll(status) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).containsAll(status));
    }
}
