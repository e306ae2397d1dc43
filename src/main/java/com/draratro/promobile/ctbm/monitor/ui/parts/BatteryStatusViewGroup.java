/*
 * Shows the camera battery as a level icon plus one text line, refreshed on each status callback.
 * The icon comes from the reported level band. The text shows the first reading present, in this
 * order: DC input voltage, remaining minutes, remaining percentage. A negative value marks a
 * reading as absent.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.main.R;

import java.util.Locale;

/**
 * Battery icon plus one line of text. Nothing changes unless the camera supports power supply
 * information.
 */
public class BatteryStatusViewGroup extends LinearLayout implements StatusListener {

    private ImageView batteryImage;
    private TextView batteryText;

    static {
        org.slf4j.LoggerFactory.getLogger(BatteryStatusViewGroup.class);
    }

    public BatteryStatusViewGroup(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The layout is inflated without a parent and then added, so its root sits inside this
     * LinearLayout. Every constructor calls this, so both views are found before any update.
     */
    private void initViews(final Context context) {
        final View batteryLayout = View.inflate(context, R.layout.layout_monitor_batterystatus, null);
        addView(batteryLayout);
        batteryImage = batteryLayout.findViewById(R.id.monitor_battery_status_image);
        batteryText = batteryLayout.findViewById(R.id.battery__text_view);
    }

    public BatteryStatusViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BatteryStatusViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void update(
            final CameraConnectionInfo connectionInfo,
            final ConnectorStatus connectorStatus) {

        MonitorStatus.BatteryStatus batteryInfo = connectorStatus.getMonitorStatus().getBattery();

        // Without power supply information support, both views keep whatever state they last had.
        if (connectionInfo.supportsPowerSupplyInformation()) {
            batteryImage.setVisibility(View.VISIBLE);
            // Each of the six level bands maps to one icon, from 0 for the lowest band to 5 for
            // the highest. Any other level hides the icon, and the next update with a known band
            // shows it again.
            switch (batteryInfo.getBatteryLevel()) {
                case BATTERY_0_10:
                    batteryImage.setImageResource(R.drawable.ic_icon_battery_0);
                    break;
                case BATTERY_11_30:
                    batteryImage.setImageResource(R.drawable.ic_icon_battery_1);
                    break;
                case BATTERY_31_50:
                    batteryImage.setImageResource(R.drawable.ic_icon_battery_2);
                    break;
                case BATTERY_51_70:
                    batteryImage.setImageResource(R.drawable.ic_icon_battery_3);
                    break;
                case BATTERY_71_90:
                    batteryImage.setImageResource(R.drawable.ic_icon_battery_4);
                    break;
                case BATTERY_91_100:
                    batteryImage.setImageResource(R.drawable.ic_icon_battery_5);
                    break;
                default:
                    batteryImage.setVisibility(View.GONE);
                    break;
            }

            // Voltage wins only while on DC. It is formatted with Locale.US to one decimal, so
            // 12.34 becomes 12.3 with a dot in every locale, and is then inserted into the dcin
            // string.
            if (batteryInfo.isDc() && batteryInfo.getVoltage() >= 0.0) {
                batteryText.setVisibility(View.VISIBLE);
                batteryText.setText(getContext().getString(
                        R.string.dcin, String.format(Locale.US, "%.1f", batteryInfo.getVoltage())));
            } else if (batteryInfo.getRemainMinute() >= 0) {
                batteryText.setVisibility(View.VISIBLE);
                batteryText.setText(batteryInfo.getRemainMinute() + getContext().getString(R.string.minute));
            } else if (batteryInfo.getRemainPercentage() >= 0.0) {
                batteryText.setVisibility(View.VISIBLE);
                // Rounded to a whole number, so 49.6 becomes 50.
                String percentage = String.format(Locale.US, "%.0f", batteryInfo.getRemainPercentage());
                batteryText.setText(percentage + getContext().getString(R.string.percent));
            } else {
                // With no usable reading the text is hidden; the icon is decided separately above.
                batteryText.setVisibility(View.GONE);
            }
        }
    }
}
