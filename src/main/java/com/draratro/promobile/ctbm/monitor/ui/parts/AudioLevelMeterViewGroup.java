/*
 * Shows one row of four-segment audio level meters per available audio channel, out of up to four
 * channels reported in the monitor status. Each update counts the available channels and rebuilds
 * the child rows only when that count changes. It then assigns the available channels to rows in
 * channel order and lights each row's segments from that channel's level. The row views are held
 * in two arrays indexed by row: createChannelViews fills them, and update and updateMeter read
 * them, so the rows must exist before they are written.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

public class AudioLevelMeterViewGroup extends LinearLayout implements StatusListener {

    static {
        org.slf4j.LoggerFactory.getLogger(AudioLevelMeterViewGroup.class);
    }

    /**
     * Indexed by channel position 0 to 3, so a row shows its channel's own number even when that
     * channel lands in a lower row.
     */
    private static final int[] channelIcons = {
            R.drawable.ic_icon_audio_level_meter_ch_1,
            R.drawable.ic_icon_audio_level_meter_ch_2,
            R.drawable.ic_icon_audio_level_meter_ch_3,
            R.drawable.ic_icon_audio_level_meter_ch_4,
    };

    /**
     * Starts at -1, a count no status can produce, so the first update always builds the rows,
     * even for zero channels.
     */
    private int currentChannelCount = -1;
    /**
     * The first index is the row and the second is the segment, from lowest (0) to highest (3);
     * both are sized for the four-channel maximum.
     */
    private final ImageView[][] meterImages = new ImageView[4][4];
    private final ImageView[] channelNumberImages = new ImageView[4];

    public AudioLevelMeterViewGroup(Context context) {
        super(context);
    }

    public AudioLevelMeterViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioLevelMeterViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces all child rows with channelCount freshly inflated rows and resets every segment to
     * its unlit image. channelCount must not exceed 4, the size of the arrays. The icon set here
     * follows the row index, and update then replaces it with the real channel's icon.
     */
    private void createChannelViews(final int channelCount) {
        removeAllViews();

        for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
            final View channelLayout =
                    View.inflate(
                            getContext(), R.layout.layout_monitor_audio_level_meter, null);

            addView(channelLayout);

            channelNumberImages[channelIndex] = channelLayout.findViewById(R.id.ch_number_image);
            channelNumberImages[channelIndex].setImageResource(channelIcons[channelIndex]);

            // Lowest
            meterImages[channelIndex][0] = channelLayout.findViewById(R.id.meter_lowest);
            meterImages[channelIndex][0].setImageResource(R.drawable.ic_icon_audio_level_meter_nomal_disable);

            meterImages[channelIndex][1] = channelLayout.findViewById(R.id.meter_second);
            meterImages[channelIndex][1].setImageResource(R.drawable.ic_icon_audio_level_meter_nomal_disable);

            meterImages[channelIndex][2] = channelLayout.findViewById(R.id.meter_third);
            meterImages[channelIndex][2].setImageResource(R.drawable.ic_icon_audio_level_meter_nomal_disable);

            meterImages[channelIndex][3] = channelLayout.findViewById(R.id.meter_highest);
            // The highest segment uses the peak image set, and the other three use the normal set.
            meterImages[channelIndex][3].setImageResource(R.drawable.ic_icon_audio_level_meter_peak_disable);
        }
    }

    @Override
    public void update(
            final CameraConnectionInfo connectionInfo,
            final ConnectorStatus connectorStatus) {

        MonitorStatus.AudioLevelData audioLvl = connectorStatus.getMonitorStatus().getAudioLevel();
        List<MonitorStatus.AudioLevelChData> channelInfoList = new ArrayList<>();
        channelInfoList.add(audioLvl.getCh1());
        channelInfoList.add(audioLvl.getCh2());
        channelInfoList.add(audioLvl.getCh3());
        channelInfoList.add(audioLvl.getCh4());

        // Counts the available channels; for example, ch1 and ch3 available gives 2.
        int getChannelCount = 0;
        for (MonitorStatus.AudioLevelChData chInfo : channelInfoList) {
            if (chInfo.isAvailable()) {
                getChannelCount++;
            }
        }

        // Rows are rebuilt only when the count changes, so an ordinary update does not re-inflate
        // views. A rebuild resets all segments, and the loop below repaints them straight away.
        if (currentChannelCount != getChannelCount) {
            createChannelViews(getChannelCount);
            currentChannelCount = getChannelCount;
        }

        // Rows are filled with the available channels in list order.
        int rowIndex = 0;
        for (int channelIndex = 0; channelIndex < channelInfoList.size(); channelIndex++) {
            MonitorStatus.AudioLevelChData chInfo = channelInfoList.get(channelIndex);
            if (!chInfo.isAvailable()) {
                continue;
            }
            // Example: with only ch2 and ch4 available, row 0 gets the channel-2 icon and row 1
            // gets the channel-4 icon.
            channelNumberImages[rowIndex].setImageResource(channelIcons[channelIndex]);
            // The level is truncated to an int, so 2.9 lights two segments.
            updateMeter((int) chInfo.getLevel(), rowIndex);
            rowIndex++;
        }
    }

    /**
     * Lights the first level segments of the given row and unlights the rest; despite the
     * parameter name, channelIndex is a row index here. Example: level 3 lights segments 0 to 2
     * with the normal image and leaves the top one as an unlit peak. Level 4 or more also lights
     * the peak, and 0 or less leaves every segment unlit.
     */
    private void updateMeter(final int level, final int channelIndex) {
        for (int meterIndex = 0; meterIndex < 4; meterIndex++) {
            if (meterIndex < level) {
                // Segment 3 is the top one and always uses the peak images.
                if ((meterIndex + 1) == 4) {
                    meterImages[channelIndex][meterIndex]
                            .setImageResource(R.drawable.ic_icon_audio_level_meter_peak_enable);
                } else {
                    meterImages[channelIndex][meterIndex]
                            .setImageResource(R.drawable.ic_icon_audio_level_meter_nomal_enable);
                }
            } else {
                if ((meterIndex + 1) == 4) {
                    meterImages[channelIndex][meterIndex]
                            .setImageResource(R.drawable.ic_icon_audio_level_meter_peak_disable);
                } else {
                    meterImages[channelIndex][meterIndex]
                            .setImageResource(R.drawable.ic_icon_audio_level_meter_nomal_disable);
                }
            }
        }
    }
}
