/*
 * Fills three title/value child views, holding the clip name, the main recording summary and the
 * proxy recording summary, from each connector status, and reports lifecycle and first-data events
 * to a callback. The child views are looked up by id in onAttachedToWindow, so their fields stay
 * null, and update cannot work, until the group is first attached. callbackFired makes onDataReady
 * fire once per attachment: attach and detach clear it, and the first update afterwards sets it.
 * The default callback does nothing, so the lifecycle methods can call it before setCallBack.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.MonitorStatus.RecType;
import camera.monitor.status.MonitorStatus.VideoStatus;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Record settings from connector status.
 */
public class RecodeSettingViewGroup extends LinearLayout implements StatusListener {

    @SuppressWarnings("unused")
    private static final Logger logger = LoggerFactory.getLogger(RecodeSettingViewGroup.class);

    /**
     * Callback when the view has changed.
     */
    public interface RecodeSettingCallback {
        /**
         * Called for required callback: when life cycle method onDetachedFromWindow is called.
         * @param view - the view group.
         */
        void onDetached(RecodeSettingViewGroup view);

        /**
         * Called for required callback: when life cycle method onAttachedToWindow is called.
         * @param view - the view group.
         */
        void onAttached(RecodeSettingViewGroup view);

        /**
         * Called when the first data from the connector status has been shown after attaching.
         */
        void onDataReady();
    }

    /**
     * These three are bound in bindViews and remain null until the first attach.
     */
    private AlsaceTitleValueView clipInfo;
    private AlsaceTitleValueView cameraInfo;
    private AlsaceTitleValueView proxyInfo;

    /**
     * True once onDataReady has been sent for the current attachment.
     */
    private boolean callbackFired;
    /**
     * A no-op default, so the lifecycle methods and update can call the callback without a null
     * check.
     */
    private RecodeSettingCallback callback = new RecodeSettingCallback() {
        @Override
        public void onDetached(RecodeSettingViewGroup view) {
            // do nothing
        }

        @Override
        public void onAttached(RecodeSettingViewGroup view) {
            // do nothing
        }

        @Override
        public void onDataReady() {
            // do nothing
        }
    };

    public RecodeSettingViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecodeSettingViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecodeSettingViewGroup(Context context) {
        super(context);
    }

    /**
     * super runs first, then the views are bound, then onAttached fires, so the callback already
     * sees bound views.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindViews();
        callback.onAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        callback.onDetached(this);
        // Clearing the flag lets the next attach and update report data ready again.
        callbackFired = false;
    }

    private void bindViews() {
        clipInfo = (AlsaceTitleValueView) findViewById(R.id.monitor_deviceinfo_clip);
        cameraInfo = (AlsaceTitleValueView) findViewById(R.id.monitor_deviceinfo_camera);
        proxyInfo = (AlsaceTitleValueView) findViewById(R.id.monitor_deviceinfo_proxy);
        callbackFired = false;
    }

    /**
     * Set callback to be called when the view reaches a life cycle method.
     * @param callback - callback.
     */
    public void setCallBack(RecodeSettingCallback callback) {
        // If the group is already attached, onAttached is replayed at once so a late callback
        // still receives it; otherwise it arrives from onAttachedToWindow.
        this.callback = callback;
        if (isAttachedToWindow()) {
            callback.onAttached(this);
        }
    }

    @Override
    public void update(CameraConnectionInfo connectionInfo, ConnectorStatus status) {
        MonitorStatus monitorStatus = status.getMonitorStatus();
        List<VideoStatus> videoStatus = monitorStatus.getVideoStatusList();

        // With no name available the clip row is hidden. With a name available, "-" is shown
        // instead of the name when recording is unavailable, the clip is external raw, or the name
        // is empty.
        if (monitorStatus.getClip().isNameAvailable()) {
            String clipName = "-";
            if (monitorStatus.getClip().isRecAvailable() && !monitorStatus.getClip().isExternalRaw() && !monitorStatus.getClip().getName().isEmpty()) {
                clipName = monitorStatus.getClip().getName();
            }
            clipInfo.setValue(clipName);
            clipInfo.setVisibility(View.VISIBLE);
        } else {
            clipInfo.setVisibility(View.GONE);
        }

        // Example: one entry shows the main row and hides the proxy row; two entries show both.
        // Zero entries, or three or more because of the equality check below, hide the proxy row,
        // and zero also hides the main row.
        if (videoStatus.size() != 0) {
            cameraInfo.setVisibility(View.VISIBLE);

            VideoStatus camera = videoStatus.get(0);
            // The localized recording string is followed by the type label in parentheses, built
            // from the first entry's type.
            cameraInfo.setTitle(String.format(getContext().getString(R.string.recording)
                    + " (%s) ", getTypeLabel(camera.getType())));

            // The three-line dash placeholder replaces the summary whenever the clip is external
            // raw.
            String cameraSummary = "-\n-\n-";
            if (!monitorStatus.getClip().isExternalRaw()) {
                cameraSummary = camera.getSummary();
            }
            cameraInfo.setValue(cameraSummary);

            if (videoStatus.size() == 2) {
                proxyInfo.setVisibility(View.VISIBLE);

                VideoStatus proxy = videoStatus.get(1);
                proxyInfo.setTitle(String.format(
                    getContext().getString(R.string.recording) + " (%s) ",
                    getTypeLabel(proxy.getType())));

                String proxySummary = "-\n-\n-";
                // Unlike the main row, the proxy summary also requires proxy recording to be
                // available.
                if (!monitorStatus.getClip().isExternalRaw() && monitorStatus.getClip().isProxyRecAvailable()) {
                    proxySummary = proxy.getSummary();
                }
                proxyInfo.setValue(proxySummary);
            } else {
                proxyInfo.setVisibility(View.GONE);
            }
        } else {
            cameraInfo.setVisibility(View.GONE);
            proxyInfo.setVisibility(View.GONE);
        }

        // Fires only on the first update after each attach, even if later updates change what is
        // shown.
        if (!callbackFired) {
            callback.onDataReady();
            callbackFired = true;
        }
    }

    /**
     * Maps the three known types to localized labels; any other type gives an empty string.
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
}
