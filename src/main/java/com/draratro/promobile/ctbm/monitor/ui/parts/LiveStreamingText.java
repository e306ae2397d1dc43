/*
 * A text view shown only while monitoring is flagged unstable; otherwise it is set to INVISIBLE,
 * which keeps its layout space.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;

public class LiveStreamingText extends AppCompatTextView implements StatusListener {

    private boolean monitoringUnstable;

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateVisibility();
        }
    };

    public LiveStreamingText(Context context) {
        super(context);
        init();
    }

    public LiveStreamingText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveStreamingText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        monitoringUnstable = false;
    }

    private void postUpdate() {
        // View.post runs the task on the UI thread, so setMonitoringUnstable can be called from
        // any thread.
        post(updateTask);
    }

    private void updateVisibility() {
        if (monitoringUnstable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public void setMonitoringUnstable(boolean newMonitoringUnstable) {
        // Only a change of the flag schedules a visibility update; repeating the same value does
        // nothing.
        if (monitoringUnstable != newMonitoringUnstable) {
            monitoringUnstable = newMonitoringUnstable;
            postUpdate();
        }
    }

    @Override
    public void update(
            final CameraConnectionInfo connectionInfo,
            final ConnectorStatus connectorStatus) {
        // Reapplies the current flag directly on the caller's thread; the status arguments are
        // ignored.
        updateVisibility();
    }

}
