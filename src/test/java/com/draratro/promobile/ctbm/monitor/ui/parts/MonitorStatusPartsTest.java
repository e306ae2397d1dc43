/*
 * The real Monitor content layout is inflated into an AppCompatActivity, so RecStatus, SlotInfo
 * and AudioLevelMeterViewGroup are tested as that layout holds them. Each test builds a
 * ConnectorStatus by hand, calls update with a null camera connection and reads the views' text,
 * icons and visibility back. Both tests that use inflateScreen and the first test, which repeats
 * its steps inline, call PreferenceStore.init before building the activity.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.a.c.d.PreferenceStore;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Monitor screen's status parts, as its content layout holds them, show the camera's rec state and media. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MonitorStatusPartsTest {

    @Test
    public void recStatusAndSlotInfoFollowTheCameraStatus() {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        // setup() runs the activity through its lifecycle to resumed, so it is a themed context to
        // inflate into.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View screen = LayoutInflater.from(activity).inflate(R.layout.layout_monitor_content, null);
        activity.setContentView(screen);
        RecStatus recStatus = screen.findViewById(R.id.monitor_recstatus);
        SlotInfo slotInfo = screen.findViewById(R.id.monitor_slotinfo);

        ConnectorStatus status = new ConnectorStatus();
        MonitorStatus monitor = status.getMonitorStatus();
        monitor.getClip().setRecAvailable(true);
        // The lambda always returns 0. The created camera rec status is kept so that recording can
        // be toggled below.
        MonitorStatus.RecStatus cameraRec = monitor.getOrCreateRecStatus(MonitorStatus.RecType.CAMERA, (a, b) -> 0);
        // Slot A is registered as recording with "120min" left, which SlotInfo shows at 374.
        MonitorStatus.MediaSize slotA = monitor.getOrCreateMediaSize(MonitorStatus.MediaType.CAMERA_DEVICE_SLOT_A);
        slotA.setStatus(ConnectorStatus.DriveActivity.REC_ACTIVE);
        slotA.setText("120min");

        cameraRec.setRecording(true);
        // A null camera connection is passed, so the result comes from status alone.
        recStatus.update(null, status);
        slotInfo.update(null, status);
        // Child 0 is the camera row. The same TextView is read again at 378, so the row is updated
        // in place.
        TextView state = ((ViewGroup) recStatus.getChildAt(0)).findViewById(R.id.monitor_recstatus_status);
        assertEquals(activity.getString(R.string.rec), state.getText().toString());
        assertEquals("120min", ((TextView) slotInfo.getChildAt(0).findViewById(R.id.monitor_slotinfo_text)).getText().toString());

        // With recording off, the row shows the standby string instead of rec.
        cameraRec.setRecording(false);
        recStatus.update(null, status);
        assertEquals(activity.getString(R.string.standby), state.getText().toString());
        // The proxy row has no proxy status and no proxy availability: it is hidden.
        assertEquals(View.GONE, recStatus.getChildAt(1).getVisibility());
    }

    @Test
    public void aHiddenRecRowShowsAgainWhenItsStatusReturns() {
        View screen = inflateScreen();
        RecStatus recStatus = screen.findViewById(R.id.monitor_recstatus);
        ConnectorStatus status = new ConnectorStatus();
        MonitorStatus monitor = status.getMonitorStatus();
        // With no rec status at all, the proxy row (child 1) starts hidden.
        recStatus.update(null, status);
        assertEquals(View.GONE, recStatus.getChildAt(1).getVisibility());

        // The proxy reports its status: its row shows again.
        monitor.getOrCreateRecStatus(MonitorStatus.RecType.PROXY, (a, b) -> 0);
        // Updating the same view again must turn GONE back to VISIBLE.
        recStatus.update(null, status);
        assertEquals(View.VISIBLE, recStatus.getChildAt(1).getVisibility());
    }

    @Test
    public void audioMeterShowsTheAvailableChannelWithItsNumberAndLevel() {
        View screen = inflateScreen();
        AudioLevelMeterViewGroup meter = screen.findViewById(R.id.monitor_audio_level);
        ConnectorStatus status = new ConnectorStatus();
        // Channel 1 is off; channel 2 carries sound at level 3.
        MonitorStatus.AudioLevelChData ch2 = status.getMonitorStatus().getAudioLevel().getCh2();
        ch2.setAvailable(true);
        ch2.setLevel(3);

        // Only channel 2 is available, and the meter ends up with one row, at index 0.
        meter.update(null, status);

        assertEquals(1, meter.getChildCount());
        View row = meter.getChildAt(0);
        // The row's number icon is channel 2's drawable.
        assertEquals(R.drawable.ic_icon_audio_level_meter_ch_2, iconOf(row, R.id.ch_number_image));
        // At level 3, the third segment uses the enabled normal drawable.
        assertEquals(R.drawable.ic_icon_audio_level_meter_nomal_enable, iconOf(row, R.id.meter_third));
    }

    private static View inflateScreen() {
        PreferenceStore.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View screen = LayoutInflater.from(activity).inflate(R.layout.layout_monitor_content, null);
        activity.setContentView(screen);
        return screen;
    }

    /**
     * Works only for an ImageView whose drawable was set from a resource id, since the shadow
     * reports the id it was created from.
     */
    private static int iconOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
