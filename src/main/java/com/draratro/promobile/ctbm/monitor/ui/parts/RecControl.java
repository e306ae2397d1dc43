/*
 * Record start and stop buttons, each with an overlay view that grays it out, driven by status
 * updates. Whether recording is possible comes from the clip status, combined with a busy flag set
 * from outside. Proxy recording availability is used when the proxy attribute is set in XML, and
 * normal availability otherwise. Clicks go to a RecListener, which by default does nothing.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;

import com.draratro.promobile.ctbm.main.R;

public class RecControl extends FrameLayout implements View.OnClickListener, StatusListener {


    public interface RecListener {
        void onRecordStart();

        void onRecordStop();
    }

    private RecListener listener;
    private ImageButton startButton;
    private ImageButton stopButton;
    private View startDisableView;
    private View stopDisableView;
    /**
     * Set only through setBusy, and takes effect on the next update.
     */
    private boolean busy;

    /**
     * Read once at construction from the proxy attribute, which has no namespace. It changes the
     * layout and which availability flag update reads.
     */
    private boolean proxyMode = false;

    public RecControl(Context context) {
        super(context);
        // No attributes are passed here, so proxyMode stays false.
        init(context, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.monitor_record_start) {
            listener.onRecordStart();
        } else if (id == R.id.monitor_record_stop) {
            listener.onRecordStop();
        }
    }

    public RecControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            proxyMode = attributeSet.getAttributeBooleanValue(null, "proxy", false);
        }

        // The layout is inflated without a parent, so its size comes from the LayoutParams passed
        // to addView below.
        LinearLayout baseLayout = (LinearLayout) FrameLayout.inflate(
                context, R.layout.layout_monitor_rec_control, null);

        startButton = baseLayout.findViewById(R.id.monitor_record_start);
        startButton.setOnClickListener(this);

        stopButton = baseLayout.findViewById(R.id.monitor_record_stop);
        stopButton.setOnClickListener(this);

        startDisableView = baseLayout.findViewById(R.id.monitor_record_start_disable);
        stopDisableView = baseLayout.findViewById(R.id.monitor_record_stop_disable);

        if (!proxyMode) {
            addView(baseLayout, new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.monitor_reccontrol_lockswitch_height))
            );
        } else {
            // Proxy mode stacks the buttons vertically on a transparent background, with its own
            // height.
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            baseLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.prounifiedui_transparency));
            addView(baseLayout, new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.monitor_reccontrol_lockswitch_height_proxy))
            );
        }
        busy = false;
        // A no-op default means clicks made before setListener do nothing.
        listener = new RecListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordStop() {
            }
        };
    }

    public void setListener(RecListener newListener) {
        // A null listener is ignored, and the previous listener is kept.
        if (newListener != null) {
            listener = newListener;
        }
    }

    @Override
    public void update(
            final CameraConnectionInfo connectionInfo,
            final ConnectorStatus connectorStatus) {
        boolean clipAvailable;

        if (proxyMode) {
            clipAvailable = connectorStatus.getMonitorStatus().getClip().isProxyRecAvailable();
        } else {
            clipAvailable = connectorStatus.getMonitorStatus().getClip().isRecAvailable();
        }

        // Both disable overlays are hidden only when the control is not busy and the clip is
        // available. In every other case they cover the buttons, and both buttons are disabled.
        startDisableView.setVisibility(!busy && clipAvailable ? GONE : VISIBLE);
        stopDisableView.setVisibility(busy || !clipAvailable ? VISIBLE : GONE);
        stopButton.setEnabled(!busy && clipAvailable);
        startButton.setEnabled(!busy && clipAvailable);
    }

    public void setBusy(boolean newBusy) {
        // Only stores the flag; the buttons change at the next update.
        busy = newBusy;
    }
}
