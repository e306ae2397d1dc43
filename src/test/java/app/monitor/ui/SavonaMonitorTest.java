package app.monitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.servicelog.ClipSet;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    public void showsTheSavonaCamerasRecStateIrisAndSlotARemaining() throws Exception {
        standIn = new ConnectedModule();
        // The camera has a minute left on its slot A, which its module sees mounted.
        standIn.reportSlotA();
        assertShowsRecAndIris();
        String left = 1 + activity.getString(R.string.minute);
        long end = System.currentTimeMillis() + 10000;
        while (!StartPath.texts(activity).contains(left) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).contains(left));
    }

    @Test
    public void monitorsRecIrisAndAutoIrisReachTheCameraBehindTheModule() throws Exception {
        standIn = new ConnectedModule();
        Map<String, Object> camera = standIn.cameraLinear.properties();
        activity = (MainActivity) StartPath.passFirstRun();
        standIn.connect(activity);
        activity.showContents(GlobalMenuItem.MONITOR, new Bundle(), true);
        StartPath.settle();
        activity.findViewById(R.id.monitor_record_start).performClick();
        StartPath.await(standIn.cameraState::isRecording);
        // Iris set to manual on the camera; the slider dragged to its top: the camera's largest F-number.
        camera.put("Camera.Iris.SettingMethod", "Manual");
        standIn.cameraLinear.notifyPeers("Notify.Property.Value.Changed",
                Collections.singletonList(Collections.singletonMap("Camera.Iris.SettingMethod", "Manual")));
        View iris = activity.findViewById(R.id.monitor_camera_iris);
        StartPath.await(iris::isEnabled);
        iris.performClick();
        StartPath.settle();
        MonitorFragmentTest.dragSliderToTop(activity);
        StartPath.await(() -> Double.valueOf(8.0).equals(camera.get("Camera.Iris.Value")));
        // Auto Iris turns the camera's iris automatic; the module's session stays open.
        activity.findViewById(R.id.monitor_camera_autoiris).performClick();
        StartPath.await(() -> "Automatic".equals(camera.get("Camera.Iris.SettingMethod")));
        assertTrue(ClipSet.getInstance().findDevice("CBK-WA100", "W1").isConnected());
    }

    @Test
    public void showsTheSavonaArCamerasRecStateAndIris() throws Exception {
        standIn = new ConnectedModule("PXW-Z280V");
        standIn.reportSavonaArSettings();
        // Its model's row names power-supply information, so MONITOR also shows the battery it runs on.
        standIn.cameraLinear.properties().put("System.Battery.Active.Type", "Battery");
        standIn.cameraLinear.properties().put("System.Battery.Active.Remain.Minute", 95L);
        assertShowsRecAndIris();
        TextView battery = activity.findViewById(R.id.battery__text_view);
        String left = 95 + activity.getString(R.string.minute);
        long end = System.currentTimeMillis() + 10000;
        while (!(battery.isShown() && battery.getText().toString().equals(left)) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertTrue(battery.isShown());
        assertEquals(left, battery.getText().toString());
    }

    @Test
    public void monitor2ShowsTheSavonaArCamerasBatteryAndExtRawOnOpeningAndAsTheyChange() throws Exception {
        // The camera offers remote control (MONITOR2's categories) of its main recorder, records
        // nothing and runs on its battery: MONITOR2 shows that on opening, ext-RAW unlit.
        openMonitor2("main", "Iris", "WhiteBalance");
        TextView battery = activity.findViewById(R.id.monitor2_header_bat);
        String battery95 = activity.getString(R.string.battery) + " 95 " + activity.getString(R.string.minute);
        StartPath.await(() -> battery.getText().toString().equals(battery95));
        assertFalse(activity.findViewById(R.id.monitor2_portrait_rec_status)
                .findViewById(R.id.monitor2_rec_status_r_rec).isShown());
        // Its battery runs down while MONITOR2 is open: the camera reports it, and the screen shows it.
        standIn.cameraLinear.properties().put("System.Battery.Active.Remain.Minute", 94L);
        standIn.cameraLinear.notifyPeers("Notify.Property.Value.Changed",
                Collections.singletonList(Collections.singletonMap("System.Battery.Active.Remain.Minute", 94L)));
        String battery94 = activity.getString(R.string.battery) + " 94 " + activity.getString(R.string.minute);
        StartPath.await(() -> battery.getText().toString().equals(battery94));
    }

    @Test
    public void monitor2RecRecordsOnTheCameraBehindTheModule() throws Exception {
        openMonitor2("Iris", "WhiteBalance");
        // REC starts the camera's own (main) recording, which the REC button then shows.
        View rec = activity.findViewById(R.id.monitor2_portrait_camera_control_rec);
        assertFalse(rec.isSelected());
        rec.performClick();
        StartPath.await(standIn.cameraState::isRecording);
        assertEquals(Collections.singletonList("main"), standIn.cameraLinear.lastParams("Clip.Recorder.Start"));
        StartPath.await(rec::isSelected);
    }

    /**
     * Opens MONITOR2 from the global menu with a Savona-AR camera offering remote control of those
     * categories; the camera runs on its battery, 95 minutes left.
     */
    private void openMonitor2(String... remoteControlTypes) throws Exception {
        standIn = new ConnectedModule("PXW-Z280V");
        standIn.reportSavonaArSettings();
        Map<String, Object> remoteControl = new HashMap<>();
        remoteControl.put("enabled", true);
        remoteControl.put("type", Arrays.asList(remoteControlTypes));
        Map<String, Object> config = new HashMap<>((Map<String, Object>) standIn.cameraLinear.properties().get("System.Config"));
        config.put("RemoteControl", remoteControl);
        standIn.cameraLinear.properties().put("System.Config", config);
        standIn.cameraLinear.properties().put("System.Battery.Active.Type", "Battery");
        standIn.cameraLinear.properties().put("System.Battery.Active.Remain.Minute", 95L);
        activity = (MainActivity) StartPath.passFirstRun();
        standIn.connect(activity);
        activity.openGlobalMenu();
        StartPath.settle();
        activity.findViewById(R.id.globalmenu_monitor2).performClick();
        StartPath.settle();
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
