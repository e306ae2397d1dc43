/*
 * A SlotInfo built straight from the application context gets a status with two registered media
 * and must give one row each. Slot A, recording, shows its active icon and text. Slot B,
 * unmounted, keeps its row but hides both icon and text.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.ConnectorStatus.DriveActivity;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.MonitorStatus.MediaType;

import com.draratro.promobile.ctbm.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The monitor's media slots: one icon and remaining-time text per medium. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlotInfoTest {

    @Test
    public void eachMediumShowsItsActivityAndRemainingTime() {
        ConnectorStatus status = new ConnectorStatus();
        MonitorStatus monitor = status.getMonitorStatus();
        // getOrCreateMediaSize registers the medium in the monitor status, and SlotInfo builds its
        // rows from these.
        MonitorStatus.MediaSize slotA = monitor.getOrCreateMediaSize(MediaType.CAMERA_DEVICE_SLOT_A);
        slotA.setStatus(DriveActivity.REC_ACTIVE);
        slotA.setText("120min");
        MonitorStatus.MediaSize slotB = monitor.getOrCreateMediaSize(MediaType.CAMERA_DEVICE_SLOT_B);
        // Slot B is given text too, "0min", so the invisibility asserted below is not due to an
        // empty string.
        slotB.setStatus(DriveActivity.UNMOUNT);
        slotB.setText("0min");
        SlotInfo view = new SlotInfo(RuntimeEnvironment.getApplication());

        // A null camera connection: only status feeds the rows.
        view.update(null, status);

        // Two registered media give two children, child 0 for slot A and child 1 for slot B.
        assertEquals(2, view.getChildCount());
        ViewGroup a = (ViewGroup) view.getChildAt(0);
        ImageView aIcon = a.findViewById(R.id.monitor_slotinfo_image);
        // REC_ACTIVE on slot A maps to the recorder-active drawable for medium A.
        assertEquals(R.drawable.ic_icon_media_a_recorder_active, shadowOf(aIcon.getDrawable()).getCreatedFromResId());
        assertEquals("120min", ((TextView) a.findViewById(R.id.monitor_slotinfo_text)).getText().toString());
        ViewGroup b = (ViewGroup) view.getChildAt(1);
        // an unmounted medium keeps its place but shows nothing
        assertEquals(View.INVISIBLE, b.findViewById(R.id.monitor_slotinfo_image).getVisibility());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.monitor_slotinfo_text).getVisibility());
    }
}
