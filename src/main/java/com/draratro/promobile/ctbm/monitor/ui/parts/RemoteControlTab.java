/*
 * Builds the remote-control tabs that the connector status reports as supported, namely lens,
 * white balance, playback and proxy, and forwards each control's events to a single
 * RemoteControlListener. buildTabs adds the tabs in that fixed order and wraps each controls
 * helper in an anonymous subclass whose handlers call the listener field. It returns only the lens
 * and white-balance controllers as StatusListeners that need status updates. Because the handlers
 * read the field when an event fires, setListener can be called before or after buildTabs;
 * onRecControlChanged is the exception, since it is sent during buildTabs. lockTransition,
 * setActive and tab changes act only on controllers that exist, and each one is null-checked
 * because every tab is optional.
 */
package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTabHost;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.controllers.d.CameraLensControls;
import com.draratro.promobile.ctbm.monitor.ui.controllers.d.PlaybackControls;
import com.draratro.promobile.ctbm.monitor.ui.controllers.d.WhiteBalanceControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for controlling gui items.
 */
public class RemoteControlTab extends AlsaceTabHost {

    /**
     * Tab positions recorded during buildTabs; -1 means the tab was not built. index advances only
     * for lens and white balance, which are added before playback and proxy, so the count matches
     * the order in which tabs are added.
     */
    private int lensTabIndex = -1;
    private int whiteBalanceTabIndex = -1;

    /**
     * Each stays null until buildTabs creates its tab; every use checks for null.
     */
    private CameraLensControls lensController = null;
    private WhiteBalanceControls whiteBalanceController = null;
    private PlaybackControls playbackController = null;
    /**
     * Set only when the proxy tab is built; it is looked up from that tab's layout.
     */
    private RecControl recControl;

    /** Listener for camera to implement commands push on button event. */
    public interface RemoteControlListener {
        // Lens control
        /** Action to perform zoom out. */
        void onLensZoomOut();

        /** Action to perform focus far. */
        void onLensFocusFar();

        /** Action to perform auto focus. */
        void onLensAutoFocus();

        /** Action to perform auto iris. */
        void onLensAutoIris();

        /** Action to perform at iris. */
        void onLensIris();

        /** Action to perform touch at focus. */
        void onLensTouchFocus();

        // White Balance control
        /** Action to perform for ATW. */
        void onWhiteBalanceAtw();

        /** Action to perform for AWB. */
        void onWhiteBalanceAwb();

        /**
         * Sent when the R gain control is selected in the white-balance tab.
         */
        void onWhiteBalanceAuto();

        /**
         * Sent when the B gain control is selected in the white-balance tab.
         */
        void onWhiteBalanceReset();

        // Playback control
        /** Action to fast forward. */
        void onPlaybackFastForward();

        /** Action to rewind. */
        void onPlaybackRewind();

        /** Action to go to next. */
        void onPlaybackNext();

        /** Action to go backwards or previous. */
        void onPlaybackPrevious();

        /** Action to start video playback. */
        void onPlaybackPlay();

        /** Action for rec review. */
        void onPlaybackRecReview();

        /** Action to stop video playback. */
        void onPlaybackStop();

        // Proxy control
        /** Action to start proxy recording. */
        void onProxyStart();

        /** Action to stop proxy recording. */
        void onProxyStop();

        /** Called with the rec control of the proxy tab. */
        void onRecControlChanged(RecControl recControl);

        /** Reset gui items. */
        void onReset();
    }

    /** Listener. */
    private RemoteControlListener listener = new RemoteControlListener() {

        // The default listener ignores every event, so controls built before setListener simply
        // fire into nothing.
        @Override
        public void onPlaybackStop() {
            // empty
        }

        @Override
        public void onWhiteBalanceReset() {
            // empty
        }

        @Override
        public void onPlaybackPrevious() {
            // empty
        }

        @Override
        public void onPlaybackNext() {
            // empty

        }

        @Override
        public void onPlaybackPlay() {
            // empty
        }

        @Override
        public void onProxyStart() {
            // empty
        }

        @Override
        public void onProxyStop() {
            // empty
        }

        @Override
        public void onLensAutoFocus() {
            // empty
        }

        @Override
        public void onPlaybackRecReview() {
            // empty
        }

        @Override
        public void onReset() {
            // empty
        }

        @Override
        public void onLensTouchFocus() {
            // empty
        }

        @Override
        public void onWhiteBalanceAuto() {
            // empty
        }

        @Override
        public void onPlaybackRewind() {
            // empty
        }

        @Override
        public void onPlaybackFastForward() {
            // empty
        }

        @Override
        public void onRecControlChanged(RecControl recControl) {
            // empty
        }

        @Override
        public void onLensAutoIris() {
            // empty
        }

        @Override
        public void onLensIris() {
            // empty
        }

        @Override
        public void onWhiteBalanceAtw() {
            // empty
        }

        @Override
        public void onWhiteBalanceAwb() {
            // empty
        }

        @Override
        public void onLensFocusFar() {
            // empty
        }

        @Override
        public void onLensZoomOut() {
            // empty
        }
    };

    public RemoteControlTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteControlTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteControlTab(Context context) {
        super(context);
    }


    /**
     * Reset the selection of both camera lens and white-balance settings.
     */
    public void lockTransition() {
        // Both selections are cleared, and onReset is sent even when neither controller exists.
        if (lensController != null) {
            lensController.clearSelection();
        }
        if (whiteBalanceController != null) {
            whiteBalanceController.clearSelection();
        }
        listener.onReset();
    }

    @Override
    protected void onConfigurationChanged(android.content.res.Configuration config) {
        super.onConfigurationChanged(config);

        // Portrait places the zoom control beside the lens controls and rec review before
        // fast-forward; any other orientation places zoom below the controls and rec review below
        // stop.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (lensController != null) {
                lensController.alignZoomBesideControls();
            }
            if (playbackController != null) {
                playbackController.moveRecReviewBeforeFf();
            }
        } else {
            if (lensController != null) {
                lensController.alignZoomBelowControls();
            }
            if (playbackController != null) {
                playbackController.moveRecReviewBelowStop();
            }
        }
    }

    @Override
    protected void onTabSelected(int position) {
        // Leaving a tab clears the selection of the lens or white-balance tab that is not
        // selected. Example: with lens at 0 and white balance at 1, selecting position 2 clears
        // both and sends onReset twice, while selecting 0 clears only white balance.
        if (listener != null) {
            if (position != lensTabIndex) {
                if (lensController != null) {
                    lensController.clearSelection();
                    listener.onReset();
                }
            }
            if (position != whiteBalanceTabIndex) {
                if (whiteBalanceController != null) {
                    whiteBalanceController.clearSelection();
                    listener.onReset();
                }
            }
        }
    }

    /**
     * The same flag shows the playback disable overlays, disables the lens and white balance
     * controls and marks recording busy.
     */
    public void setActive(boolean isActive) {
        // true disables playback, white balance and lens controls and marks the proxy rec control
        // busy; false reverses each of these.
        if (playbackController != null) {
            playbackController.setPlaybackDisabled(isActive);
        }
        if (whiteBalanceController != null) {
            whiteBalanceController.setDisabled(isActive);
        }
        if (lensController != null) {
            lensController.setDisabled(isActive);
        }
        if (recControl != null) {
            recControl.setBusy(isActive);
        }
    }

    /**
     * Returns only the lens and white-balance controllers; the playback controls and the proxy rec
     * control get no status updates through this list.
     */
    public List<StatusListener> buildTabs(ConnectorStatus status) {
        MonitorStatus monitorStatus = status.getMonitorStatus();

        boolean lensOperation = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.LENS_CONTROL);
        boolean whiteBalance = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.WHITEBALANCE_CONTROL);
        boolean playback = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.PLAYBACK_CONTROL);
        // Rec review adds no tab of its own; it is passed to the playback controls to enable that
        // button.
        boolean recReview = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.REC_REVIEW);
        boolean proxy = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.PROXY_CONTROL);

        List<StatusListener> listeners = new ArrayList<>();

        int index = 0;
        if (lensOperation) {
            View lensView = addTabByResId(R.string.lens, R.layout.layout_monitor_tab_lens);
            // Selection events map to single listener calls: selecting zoom sends onLensZoomOut,
            // and selecting focus sends onLensFocusFar.
            lensController = new CameraLensControls(lensView) {
                @Override
                protected void onAutoFocusClick() {
                    listener.onLensAutoFocus();
                }

                @Override
                protected void onTouchFocusSelected() {
                    listener.onLensTouchFocus();
                }

                @Override
                public void onZoomSelected() {
                    listener.onLensZoomOut();
                }

                @Override
                public void onFocusSelected() {
                    listener.onLensFocusFar();
                }

                @Override
                public void onIrisSelected() {
                    listener.onLensIris();
                }

                @Override
                protected void onAutoIrisClick() {
                    listener.onLensAutoIris();
                }

                @Override
                public void onSelectionCleared() {
                    listener.onReset();
                }
            };
            // The lens tab is added first, so when present it sits at position 0.
            lensTabIndex = index++;
            listeners.add(lensController);
        }

        if (whiteBalance) {
            View whiteBalanceView = addTabByResId(R.string.white_balance, R.layout.layout_monitor_tab_whitebalance);
            whiteBalanceController = new WhiteBalanceControls(whiteBalanceView) {
                @Override
                protected void onSelectionCleared() {
                    listener.onReset();
                }

                @Override
                protected void onAwbClick() {
                    listener.onWhiteBalanceAwb();
                }

                @Override
                protected void onAtwClick() {
                    listener.onWhiteBalanceAtw();
                }

                @Override
                protected void onRGainSelected() {
                    listener.onWhiteBalanceAuto();
                }

                @Override
                protected void onBGainSelected() {
                    listener.onWhiteBalanceReset();
                }
            };
            // The white-balance tab sits at position 1 with a lens tab and at position 0 without
            // one.
            whiteBalanceTabIndex = index++;
            listeners.add(whiteBalanceController);
        }

        if (playback) {
            final View playbackView = addTabByResId(R.string.play, R.layout.layout_monitor_tab_playback);
            playbackController = new PlaybackControls(playbackView, recReview) {
                @Override
                protected void onRewind() {
                    listener.onPlaybackRewind();
                }

                @Override
                protected void onNext() {
                    listener.onPlaybackNext();
                }

                @Override
                protected void onPlay() {
                    listener.onPlaybackPlay();
                }

                @Override
                protected void onPrev() {
                    listener.onPlaybackPrevious();
                }

                @Override
                protected void onStop() {
                    listener.onPlaybackStop();
                }

                @Override
                protected void onFastForward() {
                    listener.onPlaybackFastForward();
                }

                @Override
                protected void onRecReview() {
                    listener.onPlaybackRecReview();
                }
            };
        }

        if (proxy) {
            View proxyView = addTabByResId(R.string.proxy, R.layout.layout_monitor_tab_proxy);
            // The proxy layout must contain a RecControl with this id, or the cast or the
            // setListener call below fails.
            recControl = (RecControl) proxyView.findViewById(R.id.monitor_proxy_rec_control);
            // Sent with whichever listener is set at this moment; a listener registered later does
            // not receive it.
            listener.onRecControlChanged(recControl);
            recControl.setListener(new RecControl.RecListener() {
                @Override
                public void onRecordStart() {
                    listener.onProxyStart();
                }

                @Override
                public void onRecordStop() {
                    listener.onProxyStop();
                }
            });
        }

        // Applies the current orientation's arrangement to the newly built controllers, since
        // onConfigurationChanged otherwise runs only on later configuration changes.
        onConfigurationChanged(getResources().getConfiguration());
        return listeners;
    }

    /**
     * A null argument is ignored and the previous listener is kept, so the listener field is never
     * null.
     */
    public void setListener(RemoteControlListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }
}
