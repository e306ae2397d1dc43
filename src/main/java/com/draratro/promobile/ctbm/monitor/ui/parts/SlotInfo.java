/*
 * Shows one icon-and-text cell per media-size entry in the connector status, laid out in a
 * horizontal row, and reuses cells across updates. When a cell is created, its image and text
 * views are stored as a Pair in the view tag, so later updates read the tag instead of searching
 * the views again. update walks the list and for each entry either reuses the child at the same
 * index or inflates and appends a new cell. It picks the icon from the slot type and drive
 * activity, and shows the text unless the drive is unmounted. Finally it removes the children
 * beyond the list length.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus.MediaSize;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for showing the SLOT information.
 */
public class SlotInfo extends LinearLayout implements StatusListener {

    /**
     * Used to report media types that have no icon mapping.
     */
    private static final Logger logger = LoggerFactory.getLogger(SlotInfo.class);

    private void initLayout() {
        setOrientation(HORIZONTAL);
    }

    public SlotInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public SlotInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SlotInfo(Context context) {
        super(context);
        initLayout();
    }

    @Override
    public void update(CameraConnectionInfo connectionInfo, ConnectorStatus status) {
        // Serves as both the list position and the number of cells filled so far, which is also
        // the first index to remove at the end.
        int count = 0;
        for (MediaSize size : status.getMonitorStatus().getMediaSizeList()) {
            // The tag cast is unchecked, so it only holds if every child of this layout was
            // created by the inflate branch below.
            @SuppressWarnings("unchecked")
            Pair<ImageView, TextView> tag = null;

            View view;

            // Example: three entries and two existing children reuse children 0 and 1 and inflate
            // a third cell.
            if (count < getChildCount()) {
                view = getChildAt(count);
                tag = (Pair<ImageView, TextView>) view.getTag();
            } else {
                // Inflated without a root; the wrap-content params are supplied by addView below.
                view = View.inflate(getContext(), R.layout.layout_monitor_slotinfo, null);

                tag= new Pair<>((ImageView)view.findViewById(R.id.monitor_slotinfo_image),
                        (TextView)view.findViewById(R.id.monitor_slotinfo_text));
                view.setTag(tag);
                addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            // Icons are chosen per slot type and activity. Any activity not listed hides the icon
            // with INVISIBLE, so the cell keeps its width.
            switch (size.getType()) {
                case CAMERA_DEVICE_SLOT_A:
                    switch (size.getStatus()) {
                        case NON_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_a_rec_off);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        case ALL_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_a_rec_on);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        case REC_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_a_recorder_active);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        case PLAY_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_a_player_active);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        default:
                            tag.first.setVisibility(INVISIBLE);
                            break;
                    }
                    break;
                case CAMERA_DEVICE_SLOT_B:
                    switch (size.getStatus()) {
                        case NON_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_b_rec_off);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        case ALL_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_b_rec_on);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        case REC_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_b_recorder_active);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        case PLAY_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_b_player_active);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        default:
                            tag.first.setVisibility(INVISIBLE);
                            break;
                    }
                    break;
                // The wireless-module slot has only two icons: play-active is drawn like
                // non-active, and rec-active like all-active.
                case WIRELESS_MODULE_SD:
                    switch (size.getStatus()) {
                        case NON_ACTIVE:
                        case PLAY_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_proxy_off);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        case ALL_ACTIVE:
                        case REC_ACTIVE:
                            tag.first.setImageResource(R.drawable.ic_icon_media_proxy);
                            tag.first.setVisibility(VISIBLE);
                            break;
                        default:
                            tag.first.setVisibility(INVISIBLE);
                            break;
                    }
                    break;
                // An unknown type leaves the icon untouched, so a reused cell keeps the icon from
                // its previous entry while its text is still updated below.
                default:
                    logger.warn("unexpected type=" + size.getType());
                    break;
            }

            // An unmounted drive hides and clears the text; any other activity shows the entry's
            // text.
            if (!ConnectorStatus.DriveActivity.UNMOUNT.equals(size.getStatus())) {
                tag.second.setText(size.getText());
                tag.second.setVisibility(VISIBLE);
            } else {
                tag.second.setVisibility(INVISIBLE);
                tag.second.setText("");
            }

            count++;
        }

        // Remove views left over from an earlier, longer list
        int max = getChildCount();
        // Removal runs backwards so the remaining indices stay valid. Example: four children and
        // two entries remove index 3, then index 2; an empty list removes every child.
        for (int i = max - 1; i >= count; i--) {
            removeViewAt(i);
        }
    }
}
