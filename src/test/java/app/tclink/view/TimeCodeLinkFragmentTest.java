package app.tclink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.NumberPicker;

import app.connector.model.SelectionMode;
import app.monitor.ui.ConnectedCamera;
import app.servicelog.ClipSet;
import app.tclink.ConnectorTcState;
import app.tclink.TcLinkManager;
import camera.standin.ClockSyncHandler;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import com.draratro.promobile.ctbm.main.activities.StartPath;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TC link screen, offered in multi-camera mode, lists the connected camera (the stand-in, with
 * its timecode-link service on 127.0.0.1:63211), reads its timecode on opening, and links to it;
 * tapping the camera asks first, and Cancel leaves it be.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeCodeLinkFragmentTest {

    @Test
    public void readsTheCameraTimecodeAndLinksToIt() throws Exception {
        MainActivity activity = (MainActivity) StartPath.passFirstRun();
        try (ConnectedCamera camera = new ConnectedCamera()) {
            camera.camera.setProperty(0xD286, 0x09); // Recording Frame Rate Setting: 29.97p
            camera.connect();
            camera.standIn.add(new ClockSyncHandler(camera.state)).start(63211);
            ClipSet.getInstance().setSelectionMode(SelectionMode.MULTI);
            activity.showContents(GlobalMenuItem.TC_LINK, new Bundle(), true);
            StartPath.settle();
            assertEquals(TimeCodeLinkFragment.class, activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frame_function).getClass());
            assertTrue(StartPath.texts(activity).contains(camera.state.getModelName()));
            // Opening reads the camera's timecode (a progress dialog holds the screen meanwhile).
            ConnectorTcState device = TcLinkManager.getInstance().getDevices().get(0);
            waitFor(() -> device.getDeviceInfo() != null);
            assertTrue(device.getDeviceInfo().getTimecode(), device.getDeviceInfo().getTimecode().endsWith("T00:00:00:00"));
            // The row shows the frame rate read over PTP-IP (29.97, drop frame) and the running timecode.
            waitFor(() -> StartPath.texts(activity).contains(activity.getString(R.string.fps) + " 29.97 DF")
                    && StartPath.texts(activity).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d")));

            String question = activity.getString(R.string.question_sync_tc);
            activity.findViewById(R.id.layout_tc_link_list_item_layout).performClick();
            StartPath.settle();
            assertTrue(StartPath.texts(activity).contains(question));
            // The harmless mistake: the camera tapped by accident; Cancel closes the question.
            StartPath.tap(activity.getWindow().getDecorView(), activity.getString(android.R.string.cancel));
            StartPath.settle();
            assertFalse(StartPath.texts(activity).contains(question));

            // Tapped again and confirmed: the cameras are linked to its timecode, and the screen says so.
            activity.findViewById(R.id.layout_tc_link_list_item_layout).performClick();
            StartPath.settle();
            StartPath.tap(activity.getWindow().getDecorView(), activity.getString(android.R.string.ok));
            String linked = activity.getString(R.string.info_tc_sync);
            waitFor(() -> StartPath.texts(activity).contains(linked));
            assertFalse(device.isFailed());

            // Set on the cameras: 01:02:03:04 picked in the time code dialog (once the notice is gone).
            waitFor(() -> !StartPath.texts(activity).contains(linked));
            activity.findViewById(R.id.settingTimeCode).performClick();
            StartPath.settle();
            int[] pickers = {R.id.numberPickerTcLinkTime, R.id.numberPickerTcLinkMin, R.id.numberPickerTcLinkSec, R.id.numberPickerTcLinkFps};
            for (int i = 0; i < pickers.length; i++) {
                ((NumberPicker) activity.findViewById(pickers[i])).setValue(i + 1);
            }
            activity.findViewById(R.id.dialog_time_code_setting_positive_button).performClick();
            waitFor(() -> "01:02:03:04".equals(camera.state.getSetting("timecode")));
            waitFor(() -> StartPath.texts(activity).contains(linked));
        }
    }

    /** Runs the main looper in small steps (results come from the link's threads) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
