/*
 * BatteryStatusViewGroup.update is checked against one ConnectorStatus that is changed between
 * three updates, so each step adds a reading on top of the last. The shown text moves from percent
 * to minutes once minutes are set, and to a DC voltage once DC is set, which also hides the level
 * icon.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ConnectedDeviceInfo;

import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The monitor's battery status: level icon and the first reading the camera reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatteryStatusViewGroupTest {

    @Test
    public void showsTheLevelAndVoltageThenMinutesThenPercent() {
        ConnectedDeviceInfo recorder = new ConnectedDeviceInfo();
        // The flag goes on the info that is passed as the recorder, the fourth constructor
        // argument at the next line.
        recorder.getDeviceFeatures().getRecorderFeatures().setPowerSupplyInformation(true);
        CameraConnectionInfo camera = new CameraConnectionInfo("camera", null, new ConnectedDeviceInfo(), recorder, true, false);
        ConnectorStatus status = new ConnectorStatus();
        // battery points into status, so the setters below change what each later update reads
        // without building a new status.
        MonitorStatus.BatteryStatus battery = status.getMonitorStatus().getBattery();
        BatteryStatusViewGroup view = new BatteryStatusViewGroup(RuntimeEnvironment.getApplication());
        ImageView icon = view.findViewById(R.id.monitor_battery_status_image);
        TextView text = view.findViewById(R.id.battery__text_view);

        // 57.6 shows as "58%" and picks the third battery drawable.
        battery.setRemainPercentage(57.6);
        view.update(camera, status);
        assertEquals(R.drawable.ic_icon_battery_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("58%", text.getText().toString());

        // The percentage is still 57.6 here, yet the text becomes "95min".
        battery.setRemainMinute(95);
        view.update(camera, status);
        assertEquals("95min", text.getText().toString());

        // 12.04 shows with one decimal as "12.0V", and the level icon is removed from the layout
        // (GONE).
        battery.setDc(true);
        battery.setVoltage(12.04);
        view.update(camera, status);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals("DC IN 12.0V", text.getText().toString());
    }
}
