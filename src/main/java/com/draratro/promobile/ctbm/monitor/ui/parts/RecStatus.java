/*
 * Shows up to two recording-status cells side by side, each a device label plus a record or
 * standby word, refreshed from every connector status update. Construction inflates the same cell
 * layout twice and caches its two text views per cell in rows, along with the record and standby
 * strings and their colors in labelColors. update finds the camera, proxy and recorder entries in
 * the status list and passes them to updateRow. The first cell shows the camera entry, or the
 * recorder entry when no camera entry exists; the second cell shows the proxy entry. updateRow
 * shows or collapses each whole cell.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus.ClipInfo;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.MonitorStatus.RecType;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rec Status View.
 */
public class RecStatus extends LinearLayout implements StatusListener {

    @SuppressWarnings("unused")
    private static final Logger logger = LoggerFactory.getLogger(RecStatus.class);

    /**
     * Index 0 holds the first inflated cell and index 1 the second; update depends on this order
     * to put the camera or recorder entry first and the proxy entry second.
     */
    private List<Pair<TextView, TextView>> rows;
    /**
     * Index 0 is the record text and color, index 1 the standby text and color; updateRow reads
     * them by these fixed indices, so the order of the adds below must be kept.
     */
    private List<Pair<String, Integer>> labelColors;

    private void initViews(Context context) {
        labelColors = new ArrayList<>();
        labelColors.add(new Pair<>(
                        context.getString(R.string.rec),
                        ContextCompat.getColor(context, R.color.alsace_rec_status_record)));
        labelColors.add(new Pair<>(
                        context.getString(R.string.standby),
                        ContextCompat.getColor(context, R.color.alsace_rec_status_standby)));

        // Both cells get this same fixed pixel width and fill the parent's height.
        int rowWidth = context.getResources().getDimensionPixelSize(R.dimen.monitor_recstatus_width);

        setOrientation(HORIZONTAL);
        // Inflated without a root, so the cell's layout params come only from the addView call
        // below.
        View topRow = View.inflate(context, R.layout.layout_monitor_recstatus, null);
        addView(topRow, new LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        View bottomRow = View.inflate(context, R.layout.layout_monitor_recstatus, null);
        addView(bottomRow, new LinearLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each findViewById is scoped to its own inflated cell, so the same ids in both copies
        // resolve to separate views.
        rows = new ArrayList<>(Arrays.asList(
                new Pair<>((TextView) topRow.findViewById(R.id.monitor_recstatus_device),
                        (TextView) topRow.findViewById(R.id.monitor_recstatus_status)),
                new Pair<>((TextView) bottomRow.findViewById(R.id.monitor_recstatus_device),
                        (TextView) bottomRow.findViewById(R.id.monitor_recstatus_status))
        ));
    }

    /**
     * Every constructor calls initViews after super, so rows and labelColors exist before any
     * update arrives.
     */
    public RecStatus(Context context) {
        super(context);
        initViews(context);
    }

    public RecStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void update(CameraConnectionInfo connectionInfo, ConnectorStatus status) {
        List<MonitorStatus.RecStatus> recStatuses = status.getMonitorStatus().getRecStatusList();
        ClipInfo clipInfo = status.getMonitorStatus().getClip();

        MonitorStatus.RecStatus cameraRec = findByType(recStatuses, RecType.CAMERA);
        MonitorStatus.RecStatus proxyRec = findByType(recStatuses, RecType.PROXY);
        MonitorStatus.RecStatus recorderRec = findByType(recStatuses, RecType.RECORDER);

        // Example: a list holding only RECORDER and PROXY entries leaves cameraRec null, so the
        // recorder fills the first cell. If neither a camera nor a recorder entry exists,
        // updateRow gets null and collapses the cell.
        if (cameraRec == null) { // no camera status: show the recorder in the first row
            updateRow(clipInfo.isRecAvailable(), rows.get(0), recorderRec);
        } else {
            updateRow(clipInfo.isRecAvailable(), rows.get(0), cameraRec);
        }
        // The second cell is gated on the proxy availability flag rather than on the main
        // recording flag.
        updateRow(clipInfo.isProxyRecAvailable(), rows.get(1), proxyRec);
    }

    /**
     * Linear scan that returns the first entry of the requested type, so a duplicate type is
     * ignored; it returns null for an empty list or when the type is absent.
     */
    private MonitorStatus.RecStatus findByType(List<MonitorStatus.RecStatus> recStatuses, RecType type) {
        for (MonitorStatus.RecStatus status : recStatuses) {
            if (status.getType().equals(type)) {
                return status;
            }
        }
        return null;
    }

    /**
     * Any type other than the three listed yields an empty label.
     */
    private String getTypeLabel(RecType type) {
        String label = "";
        switch (type) {
            case CAMERA:
                label = getResources().getString(R.string.camera);
                break;
            case PROXY:
                label = getResources().getString(R.string.proxy);
                break;
            case RECORDER:
                label = getResources().getString(R.string.recorder);
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * The cell is shown only when the availability flag is true and an entry exists; otherwise
     * only the parent is hidden, and the text views keep their last text until the cell is shown
     * again.
     */
    private void updateRow(boolean available, Pair<TextView, TextView> row, MonitorStatus.RecStatus status) {
        if (available && status != null) {
            // Visibility is set on the parent, which is the inflated cell, so the whole cell
            // appears or collapses with its fixed width.
            ViewParent parent = row.first.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setVisibility(View.VISIBLE);
            }
            row.first.setVisibility(View.VISIBLE);
            row.second.setVisibility(View.VISIBLE);
            row.first.setText(getTypeLabel(status.getType()));
            // A recording entry takes the record pair at index 0; any other state shows the
            // standby pair at index 1.
            if (status.isRecording()) {
                Pair<String, Integer> recordColorPair = labelColors.get(0);
                row.second.setText(recordColorPair.first);
                row.second.setTextColor(recordColorPair.second);
            } else {
                Pair<String, Integer> standbyColorPair = labelColors.get(1);
                row.second.setText(standbyColorPair.first);
                row.second.setTextColor(standbyColorPair.second);
            }
        } else {
            ViewParent parent = row.first.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setVisibility(View.GONE);
            }
        }
    }
}
