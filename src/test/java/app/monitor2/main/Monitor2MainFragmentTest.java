package app.monitor2.main;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.monitor.ui.ConnectedCamera;
import app.camera.params.WhiteBalanceData;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The MONITOR2 screen opened from MainActivity with a connected camera (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class Monitor2MainFragmentTest {

    private static final int WB_MODE = 0xD00C;
    private static final long AUTOMATIC = 1;
    private static final long MANUAL = 2;
    private static final int BATTERY_REMAINING = 0xD218;

    private ConnectedCamera camera;
    private MainActivity activity;
    private String[] abis;

    @Before
    public void setUp() throws Exception {
        // A phone's ABI: the monitoring screens are offered on ARM devices only.
        abis = Build.SUPPORTED_ABIS;
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        activity = (MainActivity) StartPath.passFirstRun();
        camera = new ConnectedCamera();
        camera.camera.setProperty(WB_MODE, AUTOMATIC);
        camera.camera.setProperty(BATTERY_REMAINING, 80);
        camera.connect(true);
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        if (camera != null) {
            camera.close();
        }
    }

    @Test
    public void opensWithTheConnectedCameraAndSetsWhiteBalance() throws Exception {
        activity.showContents(GlobalMenuItem.MONITOR2, new Bundle(), true);
        StartPath.settle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
        assertEquals(Monitor2MainFragment.class, shown.getClass());

        // White balance to manual, as the mode list does: the camera stores the new mode.
        ((Monitor2MainFragment) shown).onWbChange(WhiteBalanceData.WhiteBalanceMode.Manual);
        long end = System.currentTimeMillis() + 10000;
        while (!Long.valueOf(MANUAL).equals(camera.camera.property(WB_MODE)) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals(Long.valueOf(MANUAL), camera.camera.property(WB_MODE));
        // The camera reports the change; with the status read again, the header shows its battery.
        TextView battery = activity.findViewById(R.id.monitor2_header_bat);
        end = System.currentTimeMillis() + 10000;
        while (!battery.getText().toString().contains("80") && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertEquals(activity.getString(R.string.battery) + " 80 " + activity.getString(R.string.percent),
                battery.getText().toString());
    }
}
