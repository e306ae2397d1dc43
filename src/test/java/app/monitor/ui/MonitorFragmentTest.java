package app.monitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import camera.standin.PtpIpHandler;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MONITOR screen opened from MainActivity with a connected camera (the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceViewWithSurface.class)
public class MonitorFragmentTest {

    private static final int SDIO_CONTROL_DEVICE = 0x9207;
    private static final int MOVIE_REC_BUTTON_TOGGLE = 0xF001;
    private static final int RECORDER_MAIN_STATUS = 0xE010;
    private static final long STANDBY = 0x03;
    private static final int BATTERY_REMAINING = 0xD218;
    private static final int F_NUMBER = 0x5007;
    private static final long F2_8 = 280, F4 = 400, F5_6 = 560, F8 = 800;
    private static final int WB_MODE = 0xD00C;
    private static final long AUTOMATIC = 1, MANUAL = 2;
    private static final int AWB = 0xD03B, SET_PROPERTY = 0x9205;
    private static final long UP = 1, DOWN = 2;

    private ConnectedCamera camera;
    private MainActivity activity;
    @Rule
    public final ArmPhone phone = new ArmPhone();

    @Before
    public void setUp() throws Exception {
        activity = (MainActivity) StartPath.passFirstRun();
        camera = new ConnectedCamera();
        // A model whose entry in the app's model table gives power supply information (MONITOR shows its battery).
        camera.state.setModelName("PXW-Z190V");
        camera.camera.setProperty(RECORDER_MAIN_STATUS, STANDBY);
        camera.camera.setProperty(BATTERY_REMAINING, 57);
        // The lens's F-numbers (the camera offers these four).
        camera.camera.setProperty(F_NUMBER, F4);
        camera.camera.setOffered(F_NUMBER, F2_8, F4, F5_6, F8);
        // The camera's monitoring stream (RTSP), which carries its timecode.
        camera.startStream(1, 23, 45, 10);
        camera.connect();
    }

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            camera.close();
        }
    }

    @Test
    public void opensWithTheConnectedCameraAndSendsRecStart() throws Exception {
        // The camera reports no control categories: the menu offers MONITOR, not MONITOR2.
        activity.openGlobalMenu();
        StartPath.settle();
        assertFalse(activity.findViewById(R.id.globalmenu_monitor2).isShown());
        activity.findViewById(R.id.globalmenu_monitor).performClick();
        StartPath.settle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_function);
        assertEquals(MonitorFragment.class, shown.getClass());

        // REC: the camera's record button is pressed and released (SDIO_ControlDevice, MovieRecButtonToggle).
        activity.findViewById(R.id.monitor_record_start).performClick();
        StartPath.settle();
        PtpIpHandler.Operation press = null;
        long end = System.currentTimeMillis() + 10000;
        while (press == null && System.currentTimeMillis() < end) {
            StartPath.settle();
            press = camera.camera.await(SDIO_CONTROL_DEVICE, 100);
        }
        assertNotNull(press);
        assertEquals(MOVIE_REC_BUTTON_TOGGLE, press.params[0]);
        // The camera records and reports it; the rec status on screen follows.
        String rec = activity.getString(R.string.rec);
        end = System.currentTimeMillis() + 10000;
        while (!StartPath.texts(activity).contains(rec) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertTrue(camera.state.isRecording());
        assertTrue(StartPath.texts(activity).contains(rec));
    }

    @Test
    public void showsTheCamerasMediaBatteryAndTimecodeOnOpening() throws Exception {
        // The status read on opening is drawn; no camera change is needed for it.
        activity.showContents(GlobalMenuItem.MONITOR, new Bundle(), true);
        StartPath.settle();
        String media = Math.min(999, camera.camera.remainingSeconds() / 60) + activity.getString(R.string.minute);
        String battery = "57" + activity.getString(R.string.percent);
        // The timecode comes with the stream's packets.
        String timecode = "01:23:45:10";
        List<String> status = List.of(media, battery, timecode);
        long end = System.currentTimeMillis() + 10000;
        while (!StartPath.texts(activity).containsAll(status) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        for (String shown : status) {
            assertTrue(StartPath.texts(activity).toString(), StartPath.texts(activity).contains(shown));
        }
    }

    @Test
    public void irisSliderSetsTheCamerasFNumber() throws Exception {
        activity.showContents(GlobalMenuItem.MONITOR, new Bundle(), true);
        StartPath.settle();
        // Lens tab, Iris (enabled, with the camera's F-number): the slider takes the iris.
        Button iris = activity.findViewById(R.id.monitor_camera_iris);
        assertTrue(iris.isShown() && iris.isEnabled());
        assertEquals("F4.0", iris.getText().toString());
        iris.performClick();
        StartPath.settle();
        // The slider dragged to its top (close): the camera's largest F-number.
        dragSliderToTop(activity);
        camera.awaitProperty(F_NUMBER, F8);
    }

    /** Drags MONITOR's open slider to its top. */
    static void dragSliderToTop(Activity activity) {
        ViewGroup track = activity.findViewById(R.id.slider_layout);
        View slider = track.getChildAt(track.getChildCount() - 1);
        // As tall as on a phone (Robolectric's small screen leaves it shorter than its handle).
        slider.layout(slider.getLeft(), 0, slider.getRight(), 1000);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void atwSetsTheCamerasWhiteBalanceToAutomatic() throws Exception {
        activity.showContents(GlobalMenuItem.MONITOR, new Bundle(), true);
        StartPath.settle();
        // The camera reports its white balance (manual) as it changes: on the white balance tab, ATW shows off and is enabled.
        camera.camera.changeProperty(WB_MODE, MANUAL);
        openWhiteBalanceTab();
        Button atw = activity.findViewById(R.id.monitor_camera_atw_button);
        long end = System.currentTimeMillis() + 10000;
        while (!(atw.isShown() && atw.isEnabled()) && System.currentTimeMillis() < end) {
            StartPath.settle();
        }
        assertTrue(atw.isShown() && atw.isEnabled());
        assertEquals(activity.getString(R.string.off), atw.getText().toString());
        atw.performClick();
        camera.awaitProperty(WB_MODE, AUTOMATIC);
    }

    @Test
    public void awbPressesTheCamerasAwbButton() throws Exception {
        activity.showContents(GlobalMenuItem.MONITOR, new Bundle(), true);
        StartPath.settle();
        // The camera reports its AWB button (released) as it changes: on the white balance tab, AWB is enabled.
        camera.camera.changeProperty(AWB, UP);
        openWhiteBalanceTab();
        View awb = activity.findViewById(R.id.monitor_camera_awb_button);
        StartPath.await(() -> awb.isShown() && awb.isEnabled());
        awb.performClick();
        // The press reaches the camera: its AWB button pushed down (and released).
        StartPath.await(() -> camera.camera.received().stream()
                .anyMatch(op -> op.code == SET_PROPERTY && op.params[0] == AWB && op.data[0] == DOWN));
    }

    private void openWhiteBalanceTab() {
        ArrayList<View> tab = new ArrayList<>();
        activity.findViewById(R.id.monitor_remote_controller_tab)
                .findViewsWithText(tab, activity.getString(R.string.white_balance), View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(0).getParent()).performClick();
    }
}
