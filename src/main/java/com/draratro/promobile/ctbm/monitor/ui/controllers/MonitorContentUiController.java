/*
 * Runs the camera monitor screen: it creates a stream view and player for each StreamInfo, lays
 * out the screen for portrait, landscape or full screen, and sends camera status to child views.
 * User actions from the remote control tab, shot-mark buttons, rec controls, slider and
 * touch-focus overlay either show or hide the slider or go on to a ContentControlListener. The
 * constructor installs a no-op listener before anything else, so that field is never null.
 * onStreamStatus passes each status to every registered StatusListener. applyDisplayFlags records
 * in mainVisibility and fullVisibility which views each mode may show, and refreshLayout applies
 * those records according to MonitorState's overlay flag. startPlayer discards the previous
 * surface, timer and player before it starts new ones, and onDestroy releases them.
 */
package com.draratro.promobile.ctbm.monitor.ui.controllers;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.StreamInfo;
import app.connector.model.Timecode;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import app.ui.menu.ClipMenu;
import app.util.AppConfig;
import app.util.ScreenUtil;
import app.monitor.logic.MonitorState;
import app.stream.view.StreamPlayer;
import app.stream.view.StreamViewFactory;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.cbmexternal.avsink.PacketMeta;
import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.common.ui.parts.ShotMarkButtons;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.parts.AudioLevelMeterViewGroup;
import com.draratro.promobile.ctbm.monitor.ui.parts.BatteryStatusViewGroup;
import com.draratro.promobile.ctbm.monitor.ui.parts.ConnectionIndicator;
import com.draratro.promobile.ctbm.monitor.ui.parts.DrawOverStreamingViewer;
import com.draratro.promobile.ctbm.monitor.ui.parts.LiveStreamingText;
import com.draratro.promobile.ctbm.monitor.ui.parts.MonitorSliderControl;
import com.draratro.promobile.ctbm.monitor.ui.parts.RecControl;
import com.draratro.promobile.ctbm.monitor.ui.parts.RecStatus;
import com.draratro.promobile.ctbm.monitor.ui.parts.RemoteControlTab;
import com.draratro.promobile.ctbm.monitor.ui.parts.SlotInfo;
import com.draratro.promobile.ctbm.monitor.ui.parts.StatusListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Implements the listener interfaces of the stream factory, shot-mark buttons, remote control tab
 * and rec controls. Most of those callbacks either switch the slider and touch-focus overlay to
 * one parameter or pass the event straight to controlListener.
 */
public class MonitorContentUiController extends BaseUiController
        implements
            StreamViewFactory.MonitorCallback,
            ShotMarkButtons.ShotMarkListener,
            RemoteControlTab.RemoteControlListener,
            RecControl.RecListener {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorContentUiController.class);

    /**
     * Shared monitor state: stream type, overlay flag, remote-control or live-logging mode, and
     * the lock flag. Several methods here both read and change it.
     */
    private final MonitorState monitorState;
    /**
     * Null until startPlayer gets a player from StreamViewFactory.createPlayer, and set back to
     * null in onDestroy. Every use checks for null first.
     */
    private StreamPlayer player;
    /**
     * The view built for the current stream. It is inserted at index 0 of mScreen and removed
     * again when the next stream starts.
     */
    private SurfaceView surfaceView;
    /**
     * Wraps mStatusIcon, so it can only be built after ButterKnife has bound the views in the
     * constructor.
     */
    private ConnectionIndicator statusController;
    /**
     * Ratio string last reported by the player's onInfo. When it is null, every layout and
     * updateAspectRatio fall back to "16:9".
     */
    private String aspectRatio;
    @BindView(R.id.monitor_content_layout) ConstraintLayout mRootLayout;
    @BindView(R.id.monitor_screen) ConstraintLayout mScreen;
    @BindView(R.id.monitor_slotinfo) SlotInfo mSlotInfo;
    @BindView(R.id.monitor_battery_status) BatteryStatusViewGroup mBatteryStatusViewGroup;
    @BindView(R.id.monitor_audio_level) AudioLevelMeterViewGroup mAudioLevelMeter;
    @BindView(R.id.monitor_recstatus) RecStatus mRecStatus;
    @BindView(R.id.monitor_reccontrol) RecControl mRecControl;
    @BindView(R.id.monitor_timecode) TextView mTimeCode;
    @BindView(R.id.monitor_slider_controller) MonitorSliderControl mSliderController;
    @BindView(R.id.monitor_msg_livestreaming) LiveStreamingText mLiveStreamingMessage;
    @BindView(R.id.touch_focus_viewer) DrawOverStreamingViewer mOverStreamingView;
    @BindView(R.id.monitor_essencemark_buttons) ShotMarkButtons mShotMarkButton;
    @BindView(R.id.monitor_remote_controller_tab) RemoteControlTab mRemoteControlTab;
    @BindView(R.id.monitor_title_and_content_divider) View mDividerView;
    @BindView(R.id.monitor_info_button) ImageButton mInfoButton;
    @BindView(R.id.monitor_debug_info_display) TextView mDebugInfoDisplay;
    @BindView(R.id.monitor_full_screen_layout) ConstraintLayout mFullScreenLayout;
    @BindView(R.id.monitor_surface_layout) ConstraintLayout mSurfaceLayout;
    @BindView(R.id.monitor_timecode_full) TextView mTimeCodeFull;
    @BindView(R.id.monitor_recstatus_full) RecStatus mFullRecStatus;
    @BindView(R.id.monitor_reccontrol_full) RecControl mRecControlFull;
    @BindView(R.id.monitor_audio_level_full) AudioLevelMeterViewGroup mFullAudioLevelMeter;
    @BindView(R.id.monitor_small_screen) ImageButton mSmallScreenButon;
    @BindView(R.id.icon_monitor_status_icon) ImageView mStatusIcon;
    @BindView(R.id.monitor_toast_view) ToastView mToastView;

    /**
     * Top margin the status icon uses in full screen when the view it hangs under (mFullRecStatus)
     * is gone.
     */
    @BindDimen(R.dimen.monitor_status_icon_gone_margin) int mIconGoneMarginTop;
    /**
     * Fixed width of the remote control tab in landscape. Portrait uses width 0 instead.
     */
    @BindDimen(R.dimen.monitor_remote_controller_width) int mRecControlTabLandWidth;

    /**
     * Read by DebugInfoUpdater when it runs, not when it is posted. onResume sets it from
     * AppConfig and onPause clears it.
     */
    private boolean debugInfoEnabled;
    /**
     * Views of the normal layout. True means the mode allows the view, and only those views are
     * switched by applyViewVisibility. Views mapped to false keep the GONE state that
     * applyDisplayFlags gave them.
     */
    private final Map<View, Boolean> mainVisibility = new HashMap<>();
    /**
     * Same rule as mainVisibility for the full-screen overlay views. Keys are present only after
     * applyDisplayFlags has run, which is why onClickScreen checks for null.
     */
    private final Map<View, Boolean> fullVisibility = new HashMap<>();
    /**
     * Passed to StreamViewFactory.createView. restartTimer replaces it for every stream, so at
     * most one timer is live.
     */
    private Timer timer;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that built
     * this controller. It carries the aspect-ratio relayout and the debug text updates.
     */
    private final Handler handler = new Handler();
    /**
     * Receives every onStreamStatus, in order of registration. Entries are only ever added, except
     * through removeListener. applyDisplayFlags and onRecControlChanged append without checking
     * for entries already present.
     */
    private final List<StatusListener> listeners = new ArrayList<>();
    private ContentControlListener controlListener;

    /**
     * Given to each new stream view. When the surface is created it re-applies the stability
     * threshold and hands the view to the player; any size or format change resets the player;
     * destruction is only logged.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LOG.debug("surfaceCreated");
            // A surface can appear while no player exists, for example after onDestroy or when
            // createPlayer returned null. In that case nothing is attached.
            if (player != null) {
                updateSurfaceView();
                player.setSurfaceView(surfaceView);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LOG.debug("surfaceDestroyed");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                player.reset();
            }
        }
    };

    /**
     * Cancels the old timer before making a new one, so a stream never shares a timer with the one
     * it replaces.
     */
    private void restartTimer() {
        cancelTimer();
        timer = new Timer();
    }

    /**
     * This can safely be called repeatedly. Nulling the field lets restartTimer and onDestroy tell
     * whether a timer exists.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * The overlay flag picks which set of views shows. The insets are applied afterwards so they
     * match the new visibility.
     */
    private void refreshLayout() {
        boolean visible = monitorState.isOverlayShown();
        applyViewVisibility(visible);
        ScreenUtil.applyInsetsToChildren(mRootLayout);
    }

    /**
     * If visible is true, every main view flagged true is hidden and every full view flagged true
     * is shown; false does the reverse. For example, with mTimeCode and mTimeCodeFull both flagged
     * true and the overlay shown, mTimeCode becomes GONE and mTimeCodeFull VISIBLE.
     */
    private void applyViewVisibility(boolean visible) {
        for (Map.Entry<View, Boolean> entry : mainVisibility.entrySet()) {
            if (entry.getValue()) {
                entry.getKey().setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }

        for (Map.Entry<View, Boolean> entry : fullVisibility.entrySet()) {
            if (entry.getValue()) {
                entry.getKey().setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Runs later on the handler. It clones the current root constraints so that only the surface's
     * dimension ratio changes and the layout for the current orientation is kept.
     */
    private void updateAspectRatio() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConstraintSet set = new ConstraintSet();
                set.clone(mRootLayout);
                set.setDimensionRatio(mSurfaceLayout.getId(),
                        aspectRatio != null ? aspectRatio : "16:9");
                set.applyTo(mRootLayout);
            }
        });
    }

    /**
     * The stream type must already be set on monitorState, as startPlayer does before any call
     * here. RTSP gets threshold 5, Motion JPEG gets 50, and any other type leaves the indicator's
     * threshold unchanged.
     */
    private void updateSurfaceView() {
        LOG.debug("updateSurfaceView");
        if (monitorState.isRtsp()) {
            statusController.setUnstableThreshold(5);
        } else if(monitorState.isMotionJpeg()) {
            statusController.setUnstableThreshold(50);
        }
    }

    @Override
    public void onPlaybackStop() {
        controlListener.onPlaybackStopRequested();
    }

    /**
     * Shows the slider for BGain and turns touch focus back on. The other slider callbacks follow
     * the same pattern with their own parameter name.
     */
    @Override
    public void onWhiteBalanceReset() {
        mOverStreamingView.enableTouchFocus();
        mSliderController.setSliderParam("BGain");
        mSliderController.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackPlay() {
        controlListener.onPlaybackPlayRequested();
    }

    @Override
    public void onPlaybackNext() {
        controlListener.onPlaybackNextRequested();
    }

    @Override
    public void onPlaybackPrevious() {
        controlListener.onPlaybackPreviousRequested();
    }

    /**
     * Proxy start is mapped to the lens-option request, and proxy stop to the camera-switch
     * request.
     */
    @Override
    public void onProxyStart() {
        controlListener.onLensOptionRequested();
    }

    @Override
    public void onProxyStop() {
        controlListener.onCameraSwitchRequested();
    }

    @Override
    public void onLensAutoFocus() {
        controlListener.onAutoFocusRequested();
    }

    @Override
    public void onPlaybackRecReview() {
        controlListener.onPlaybackRecReviewRequested();
    }

    /**
     * Clearing the flag makes DebugInfoUpdater runnables still queued on the handler skip their
     * text.
     */
    @Override
    public void onPause() {
        super.onPause();
        LOG.debug("Monitor Controller onPause");
        debugInfoEnabled = false;
    }

    @Override
    public void onReset() {
        mOverStreamingView.enableTouchFocus();
        mSliderController.setVisibility(View.GONE);
    }

    /**
     * Hides the slider and turns touch focus off, the reverse of the slider callbacks.
     */
    @Override
    public void onLensTouchFocus() {
        mSliderController.setVisibility(View.GONE);
        mOverStreamingView.disableTouchFocus();
    }

    @Override
    public void onWhiteBalanceAuto() {
        mOverStreamingView.enableTouchFocus();
        mSliderController.setSliderParam("RGain");
        mSliderController.setVisibility(View.VISIBLE);
    }

    /**
     * The player and timer are released before super.onDestroy(), so nothing from the previous
     * stream survives into it.
     */
    @Override
    public void onDestroy() {
        // statusController must still be set here. It is built in the constructor and never
        // cleared.
        if (player != null) {
            player.clean();
            player = null;
        }
        cancelTimer();
        statusController.clearState();
        super.onDestroy();
    }

    @Override
    public void onPlaybackRewind() {
        controlListener.onPlaybackRewindRequested();
    }

    @Override
    public void onPlaybackFastForward() {
        controlListener.onPlaybackForwardRequested();
    }

    /**
     * Only pauses; the player stays in place, and startPlayer or onDestroy cleans it up.
     */
    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Only a GLSurfaceView has onPause and onResume. Other stream views are left alone by this
     * method and resumeGlSurface.
     */
    public void pauseGlSurface() {
        LOG.debug("GLSurfaceView onPause.");
        if (surfaceView instanceof GLSurfaceView) {
            GLSurfaceView mView = (GLSurfaceView) surfaceView;
            mView.onPause();
        }
    }

    public void resumeGlSurface() {
        LOG.debug("GLSurfaceView onResume.");
        if (surfaceView instanceof GLSurfaceView) {
            GLSurfaceView mView = (GLSurfaceView) surfaceView;
            mView.onResume();
        }
    }

    /**
     * Pins the full-screen layout to the parent top and the surface to the parent bottom, so the
     * stream fills the screen. The status icon is moved under the full-screen rec status, with a
     * gone margin for when that view is hidden.
     */
    public void applyFullScreenLayout() {
        ConstraintSet baseParam = new ConstraintSet();
        baseParam.clone(mRootLayout);

        ConstraintSet fullScreenParam = new ConstraintSet();
        fullScreenParam.clone(mFullScreenLayout);

        baseParam.connect(mFullScreenLayout.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        baseParam.connect(mSurfaceLayout.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        // Adjust Icon position
        fullScreenParam.connect(mStatusIcon.getId(), ConstraintSet.TOP, mFullRecStatus.getId(),
                ConstraintSet.BOTTOM);
        fullScreenParam.setGoneMargin(mStatusIcon.getId(), ConstraintSet.TOP, mIconGoneMarginTop);

        // Each ConstraintSet was cloned from the layout it is applied to, so each one changes only
        // its own layout.
        fullScreenParam.applyTo(mFullScreenLayout);
        baseParam.applyTo(mRootLayout);

        // Locks the tab's transition and hides the divider, then refreshLayout switches to the
        // overlay view set if the overlay flag is on.
        mRemoteControlTab.lockTransition();
        mDividerView.setVisibility(View.GONE);

        refreshLayout();
    }

    /**
     * Puts the tab on the right at its fixed landscape width. The surface sits left of the tab and
     * above the rec control, which is pinned to the bottom. The full-screen layout's top is
     * aligned with the surface's top.
     */
    public void applyLandscapeLayout() {
        mFullScreenLayout.setPadding(0, 0, 0, 0);
        ConstraintSet baseParam = new ConstraintSet();
        baseParam.clone(mRootLayout);

        ConstraintSet smallScreenParam = new ConstraintSet();
        smallScreenParam.clone(mFullScreenLayout);

        baseParam.connect(mInfoButton.getId(), ConstraintSet.END, mRemoteControlTab.getId(),
                ConstraintSet.START);
        baseParam.constrainWidth(mRemoteControlTab.getId(), mRecControlTabLandWidth);
        baseParam.connect(mRemoteControlTab.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // Removes the start constraint left by the portrait layout, so mRecControlTabLandWidth
        // decides the tab's width.
        baseParam.clear(mRemoteControlTab.getId(), ConstraintSet.START);
        // Adjust Screen size
        baseParam.connect(mSurfaceLayout.getId(), ConstraintSet.END,
                mRemoteControlTab.getId(), ConstraintSet.START);
        baseParam.connect(mSurfaceLayout.getId(), ConstraintSet.BOTTOM,
                mRecControl.getId(), ConstraintSet.TOP);
        baseParam.setDimensionRatio(mSurfaceLayout.getId(), aspectRatio != null ? aspectRatio : "16:9");
        baseParam.connect(mRecControl.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // Portrait ties the rec control's top to the surface's bottom. Keeping that link while the
        // surface's bottom points at the rec control's top would make the two constraints depend
        // on each other.
        baseParam.clear(mRecControl.getId(), ConstraintSet.TOP);
        baseParam.connect(mFullScreenLayout.getId(), ConstraintSet.TOP, mSurfaceLayout.getId(),
                ConstraintSet.TOP);

        // Adjust Icon position
        smallScreenParam.connect(mStatusIcon.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // Zero gone margin, together with anchoring at the parent top, undoes the full-screen
        // placement of the icon.
        smallScreenParam.setGoneMargin(mStatusIcon.getId(), ConstraintSet.TOP, 0);

        smallScreenParam.applyTo(mFullScreenLayout);
        baseParam.applyTo(mRootLayout);

        mDividerView.setVisibility(View.VISIBLE);

        refreshLayout();
    }

    /**
     * Records the mode flags after the state switch, so later refreshLayout calls show the
     * shot-mark buttons instead of the tab. The direct setVisibility calls apply the change at
     * once.
     */
    public void showShotMarkButtons() {
        monitorState.switchToLiveLogging();
        mRemoteControlTab.lockTransition();
        mainVisibility.put(mRemoteControlTab, monitorState.isRemoteControl());
        mainVisibility.put(mShotMarkButton, monitorState.isLiveLogging());
        mRemoteControlTab.setVisibility(View.GONE);
        mShotMarkButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stacks the surface, then the rec control, then the tab spanning the width, with the surface
     * height taken from its ratio.
     */
    public void applyPortraitLayout() {
        mFullScreenLayout.setPadding(0, 0, 0, 0);
        ConstraintSet baseParam = new ConstraintSet();
        baseParam.clone(mRootLayout);

        ConstraintSet smallScreenParam = new ConstraintSet();
        smallScreenParam.clone(mFullScreenLayout);

        // Full Sized
        baseParam.connect(mFullScreenLayout.getId(), ConstraintSet.TOP,
                mSurfaceLayout.getId(), ConstraintSet.TOP);

        // Adjust Info button position
        baseParam.connect(mInfoButton.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END);

        // Adjust remote control tab
        baseParam.connect(mRemoteControlTab.getId(), ConstraintSet.TOP,
                mRecControl.getId(), ConstraintSet.BOTTOM);
        baseParam.connect(mRemoteControlTab.getId(), ConstraintSet.START,
                ConstraintSet.PARENT_ID, ConstraintSet.START);
        // A width of 0 means match-constraint in ConstraintLayout, so the tab stretches between
        // its start and end anchors.
        baseParam.constrainWidth(mRemoteControlTab.getId(), 0);

        // Adjust Screen size
        baseParam.connect(mSurfaceLayout.getId(), ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END);
        // With no bottom anchor the surface's height comes from its width and ratio. For example,
        // a 16:9 ratio on a 1080-pixel-wide surface gives about 608 pixels.
        baseParam.clear(mSurfaceLayout.getId(), ConstraintSet.BOTTOM);
        baseParam.setDimensionRatio(mSurfaceLayout.getId(), aspectRatio != null ? aspectRatio : "16:9");

        // Clears the bottom pin set by the landscape layout, so the rec control hangs below the
        // surface instead.
        baseParam.clear(mRecControl.getId(), ConstraintSet.BOTTOM);
        baseParam.connect(mRecControl.getId(), ConstraintSet.TOP,
                mSurfaceLayout.getId(), ConstraintSet.BOTTOM);

        // Adjust Icon position
        smallScreenParam.connect(mStatusIcon.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        smallScreenParam.setGoneMargin(mStatusIcon.getId(), ConstraintSet.TOP, 0);

        baseParam.applyTo(mRootLayout);
        smallScreenParam.applyTo(mFullScreenLayout);
        mDividerView.setVisibility(View.VISIBLE);

        refreshLayout();
    }

    /**
     * Mirror of showShotMarkButtons. It does not lock the tab's transition.
     */
    public void showRemoteControlTab() {
        monitorState.switchToRemoteControl();
        mainVisibility.put(mRemoteControlTab, monitorState.isRemoteControl());
        mainVisibility.put(mShotMarkButton, monitorState.isLiveLogging());
        mRemoteControlTab.setVisibility(View.VISIBLE);
        mShotMarkButton.setVisibility(View.GONE);
    }

    public void showMarkAddedToast() {
        mToastView.showMessage(getContext().getString(R.string.info_added_mark));
    }

    public void resetTouchFocus() {
        mOverStreamingView.hideTouchFocus();
    }

    /**
     * Reads the debug flag again on each resume, so a changed AppConfig value takes effect without
     * rebuilding the controller.
     */
    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("Monitor Controller onResume debug info flag=" + AppConfig.isMonitorDebugInfoDisplay());
        statusController.reset();
        debugInfoEnabled = AppConfig.isMonitorDebugInfoDisplay();
        mDebugInfoDisplay.setVisibility(debugInfoEnabled ? View.VISIBLE : View.GONE);
    }

    public void hideTouchFocus() {
        mOverStreamingView.releaseTouchFocus();
    }

    /**
     * Passes the same flag to the tab, both rec controls and the shot-mark buttons. The info
     * button shows the disabled drawable while locked, as the constructor does from
     * monitorState.isLocked().
     */
    public void setScreenLocked(boolean screenLocked) {
        mRemoteControlTab.setActive(screenLocked);
        mRecControl.setBusy(screenLocked);
        mRecControlFull.setBusy(screenLocked);
        mShotMarkButton.setScreenLockStatus(screenLocked);

        int locked = screenLocked ? R.drawable.ic_icon_information_disable : R.drawable.monitor_info_icon;
        mInfoButton.setImageDrawable(ContextCompat
                .getDrawable(getContext(), locked));
    }

    @OnClick(R.id.monitor_info_button)
    void onClickInfo(View v) {
        controlListener.onInfoRequested();
    }

    /**
     * Taps only act when the overlay is shown. The full audio meter and full rec control flip only
     * if their mode flag allows them; the rec status and small-screen button flip on every tap.
     */
    @OnClick(R.id.monitor_screen)
    void onClickScreen(View v) {
        if (monitorState.isOverlayShown()) {
            // Map.get returns null for a view that applyDisplayFlags has not recorded yet.
            // Unboxing that null straight away would throw, so it is tested first.
            if (fullVisibility.get(mFullAudioLevelMeter) != null
                    && fullVisibility.get(mFullAudioLevelMeter)) {
                mFullAudioLevelMeter.setVisibility(mFullAudioLevelMeter
                        .getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);
            }

            if (fullVisibility.get(mRecControlFull) != null
                    && fullVisibility.get(mRecControlFull)) {
                mRecControlFull.setVisibility(mRecControlFull
                        .getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);
            }

            mFullRecStatus.setVisibility(mFullRecStatus.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);

            // Any state other than VISIBLE, such as INVISIBLE, counts as hidden here and becomes
            // VISIBLE.
            mSmallScreenButon.setVisibility(mSmallScreenButon.getVisibility() != View.VISIBLE
                    ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.monitor_small_screen)
    void onClickSmallButton(View v) {
        // Clears the lock in shared state before asking the listener to leave full screen.
        monitorState.setLocked(false);
        controlListener.onSmallScreenRequested();
    }

    @Override
    public void onLensAutoIris() {
        controlListener.onAutoIrisRequested();
    }

    @Override
    public void onRecordStart() {
        controlListener.onRecordStartRequested();
    }

    @Override
    public void onRecordStop() {
        controlListener.onRecordStopRequested();
    }

    @Override
    public void onLensIris() {
        mOverStreamingView.enableTouchFocus();
        mSliderController.setSliderParam("Iris");
        mSliderController.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWhiteBalanceAtw() {
        controlListener.onAtwRequested();
    }

    @Override
    public void onWhiteBalanceAwb() {
        controlListener.onAwbRequested();
    }

    @Override
    public void onLensFocusFar() {
        mOverStreamingView.enableTouchFocus();
        mSliderController.setSliderParam("Focus");
        mSliderController.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLensZoomOut() {
        mOverStreamingView.enableTouchFocus();
        mSliderController.setSliderParam("Zoom");
        mSliderController.setVisibility(View.VISIBLE);
    }

    /**
     * The text is posted, not written, so the view update runs on the handler's thread. Whether it
     * is shown is decided when the runnable runs.
     */
    @Override
    public void onMonitorText(String text) {
        handler.post(new DebugInfoUpdater(text));
    }

    @Override
    public void onStop() {
        // Stops the overlay's work before the base class stops.
        mOverStreamingView.stopAll();
        super.onStop();
    }

    /**
     * Each MonitorItem in the status enables one view. The info button needs only one of
     * PROXY_INFO or CAMERA_INFO; rec status and the full-screen rec status and small-screen button
     * are always allowed. The tab and shot-mark flags come from the current mode in monitorState.
     */
    public void applyDisplayFlags(ConnectorStatus status) {
        MonitorStatus monitorStatus = status.getMonitorStatus();

        boolean showCodec = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.TIMECODE);
        boolean showSlotInfo = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.MEDIA_INFO);
        boolean showProxy = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.PROXY_INFO);
        boolean showCameraInfo = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.CAMERA_INFO);
        boolean showRecControl = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.REC_CONTROL);
        boolean showBatteryStatus = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.BATTERY_STATUS);
        boolean showAudioLevel = monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.AUDIO_LEVEL);

        mainVisibility.put(mSlotInfo, showSlotInfo);
        mainVisibility.put(mBatteryStatusViewGroup, showBatteryStatus);
        mainVisibility.put(mAudioLevelMeter, showAudioLevel);
        // For example, PROXY_INFO present and CAMERA_INFO absent still shows the info button.
        mainVisibility.put(mInfoButton, showProxy || showCameraInfo);
        mainVisibility.put(mTimeCode, showCodec);
        mainVisibility.put(mRecControl, showRecControl);
        mainVisibility.put(mRecStatus, true);
        mainVisibility.put(mRemoteControlTab, monitorState.isRemoteControl());
        mainVisibility.put(mShotMarkButton, monitorState.isLiveLogging());

        fullVisibility.put(mFullAudioLevelMeter, showAudioLevel);
        fullVisibility.put(mFullRecStatus, true);
        fullVisibility.put(mRecControlFull, showRecControl);
        fullVisibility.put(mSmallScreenButon, true);
        fullVisibility.put(mTimeCodeFull, showCodec);

        // Sets every main view straight away, whatever the overlay state, including GONE for views
        // mapped to false. Full views are not touched here; refreshLayout and onClickScreen show
        // them later.
        for (Map.Entry<View, Boolean> entry : mainVisibility.entrySet()) {
            entry.getKey().setVisibility(entry.getValue() ? View.VISIBLE : View.GONE);
        }

        mSliderController.setIrisStepEnable(monitorStatus
                .containsMonitorItem(MonitorStatus.MonitorItem.IRIS_STEPCONTROL));

        // The tab builds its tabs from this status, and the listeners they return are appended on
        // every call, after the entries already registered.
        List<StatusListener> tabUpdateListener = mRemoteControlTab
                .buildTabs(status);
        listeners.addAll(tabUpdateListener);
    }

    /**
     * The shot-mark text is passed on as the selected slider parameter.
     */
    @Override
    public void onShotMarkSelected(String text) {
        controlListener.onSliderParamSelected(text);
    }

    /**
     * Adds the rec control it is given to the status listeners. Later onStreamStatus calls will
     * update it.
     */
    @Override
    public void onRecControlChanged(RecControl recControl) {
        listeners.add(recControl);
    }

    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    public void addListener(StatusListener listener) {
        listeners.add(listener);
    }

    /**
     * A null argument installs a listener whose methods all do nothing, so no caller of
     * controlListener needs a null check.
     */
    public void setControlListener(ContentControlListener controlListener) {
        if (controlListener != null) {
            this.controlListener = controlListener;
        } else {
            this.controlListener = new ContentControlListener() {
                @Override
                public void onSmallScreenRequested() {}

                @Override
                public void onBGainChanged(double value) {}

                @Override
                public void onTouchFocusAt(double x, double y) {}

                @Override
                public void onIrisStepped(int value) {}

                @Override
                public void onSliderParamSelected(String currentParam) {}

                @Override
                public void onPlaybackRecReviewRequested() {}

                @Override
                public void onZoomChanged(double value) {}

                @Override
                public void onPlaybackForwardRequested() {}

                @Override
                public void onRGainChanged(double value) {}

                @Override
                public void onPlaybackNextRequested() {}

                @Override
                public void onFocusChanged(double value) {}

                @Override
                public void onPlaybackPlayRequested() {}

                @Override
                public void onIrisChanged(double value) {}

                @Override
                public void onLensOptionRequested() {}

                @Override
                public void onRecordStopRequested() {}

                @Override
                public void onPlaybackPreviousRequested() {}

                @Override
                public void onAtwRequested() {}

                @Override
                public void onAwbRequested() {}

                @Override
                public void onAutoIrisRequested() {}

                @Override
                public void onCameraSwitchRequested() {}

                @Override
                public void onPlaybackStopRequested() {}

                @Override
                public void onInfoRequested() {}

                @Override
                public void onPlaybackRewindRequested() {}

                @Override
                public void onAutoFocusRequested() {}

                @Override
                public void onRecordStartRequested() {}
            };
        }
    }

    @Override
    public void onLayoutTapped() {}

    /**
     * A listener that throws is logged at info level and the loop goes on, so the other views
     * still get the status.
     */
    public void onStreamStatus(CameraConnectionInfo ccInfo, ConnectorStatus status) {
        for (StatusListener itm : listeners) {
            try {
                itm.update(ccInfo, status);
            } catch (Exception e) {
                LOG.info(e.getMessage(), e);
            }
        }

        // Stays false when the list is empty or holds only PROXY entries. Otherwise it takes the
        // recording flag of the first entry that is not PROXY. For example, [PROXY recording, MAIN
        // idle] gives false.
        boolean isRecording = false;
        List<MonitorStatus.RecStatus> statusArray = status.getMonitorStatus().getRecStatusList();
        for (int i = 0; i < statusArray.size(); i++) {
            if (!MonitorStatus.RecType.PROXY.equals(statusArray.get(i).getType())) {
                isRecording = statusArray.get(i).isRecording();
                break;
            }
        }
        // Shot marks can only be added while that first non-proxy entry reports recording.
        mShotMarkButton.setShotMarkEnabled(isRecording);
    }

    /**
     * Order matters. The old player is cleaned and its view removed, then a fresh timer is made.
     * The stream type is set before createView and before updateSurfaceView, which reads it. Only
     * then are the new view and player built.
     */
    public void startPlayer(final StreamInfo info) {
        LOG.debug("startPlayer streamingInformation=[" + info + "]");
        if (player != null) {
            player.clean();
        }
        if (surfaceView != null) {
            mScreen.removeView(surfaceView);
        }
        restartTimer();
        monitorState.setStreamType(info.getDataType());
        // The new view shares the timer just created and reports its surface events to
        // surfaceCallback.
        surfaceView = StreamViewFactory.createView(getContext(), info, timer, surfaceCallback);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Index 0 puts the stream under mScreen's other children, so overlays drawn there stay on
        // top.
        mScreen.addView(surfaceView, 0, params);

        // A stream without a URL marks the indicator disconnected and shows the unstable message
        // at once, before any network report arrives.
        if (info.isUrlEmpty()) {
            statusController.setDisconnected();
            mLiveStreamingMessage.setMonitoringUnstable(true);
        }

        // If the factory returns null, the field becomes null. The new view stays in place, but
        // nothing is attached, started or played.
        player = StreamViewFactory.createPlayer(info, this);
        if (player != null) {
            updateSurfaceView();
            player.setSurfaceView(surfaceView);
            player.initialize();
            player.setListener(new StreamPlayer.PlayerListener() {
                @Override
                public void onNetworkStatus(boolean isActive, int mbps) {
                    LOG.debug("onNetworkStatus:" + isActive + ", " + mbps);
                    // The indicator combines activity, bitrate and the empty-URL flag into one
                    // unstable result, which drives the live-streaming message.
                    boolean unstable = statusController.updateState(isActive, mbps, info.isUrlEmpty());
                    mLiveStreamingMessage.setMonitoringUnstable(unstable);
                }

                @Override
                public void onInfo(String info) {
                    // The player's info string is used as the aspect ratio. Null or an unchanged
                    // value skips the relayout, so repeated reports cost nothing.
                    String newAspectRatio = info;
                    if (newAspectRatio != null && !newAspectRatio.equals(aspectRatio)) {
                        aspectRatio = newAspectRatio;
                        updateAspectRatio();
                    }
                }

                @Override
                public void onSizeChanged(int width, int height) {
                    // ignored

                }

                @Override
                public void onPacketMeta(PacketMeta meta) {
                    // The timecode goes to the main label if it is visible, otherwise to the
                    // full-screen one, and is dropped if neither is visible. post queues setText
                    // on the label's own message queue.
                    final String timecode = meta.getTimecode().formatTimecode();

                    if (mTimeCode.getVisibility() == View.VISIBLE) {
                        mTimeCode.post(() -> mTimeCode.setText(timecode));
                    } else if (mTimeCodeFull.getVisibility() == View.VISIBLE) {
                        mTimeCodeFull.post(() -> mTimeCodeFull.setText(timecode));
                    }

                }
            });
            player.play();
        }
    }

    /**
     * Posted through the handler by onMonitorText. It holds one text snapshot, and a later post
     * simply overwrites the display.
     */
    private class DebugInfoUpdater implements Runnable {

        private final String text;

        DebugInfoUpdater(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            if (debugInfoEnabled) {
                mDebugInfoDisplay.setText(text);
            }
        }
    }

    /**
     * Steps depend on one another. The no-op listener exists before any view callback is wired.
     * Views are bound before any field annotated with BindView is used. statusController needs the
     * bound icon. The layout for the current orientation is applied last.
     */
    public MonitorContentUiController(Context context, ViewGroup rootView, int soundVolume, MonitorState monitorState, ClipMenu clipMenu) {
        super(context, (FrameLayout) rootView, soundVolume, clipMenu);
        this.monitorState = monitorState;

        // initialize default controlListener
        setControlListener(null);

        // Every field annotated with BindView or BindDimen is unset until this call, so no view
        // may be touched above it.
        ButterKnife.bind(this, rootView);

        surfaceView = null;
        statusController = new ConnectionIndicator(mStatusIcon);
        // Both timecode labels start with the default text until the first packet metadata
        // arrives.
        mTimeCode.setText(Timecode.defaultTimecode());
        mTimeCodeFull.setText(Timecode.defaultTimecode());

        // Only Iris supports stepping: up sends +1 and down sends -1, and step events for other
        // parameters are ignored.
        mSliderController.setStepListener(new MonitorSliderControl.StepListener() {
                @Override
                public void stepUp(String param) {
                    if ("Iris".equals(param)) {
                        controlListener.onIrisStepped(1);
                    }
                }

                @Override
                public void stepDown(String param) {
                    if ("Iris".equals(param)) {
                        controlListener.onIrisStepped(-1);
                    }
                }

                // Routes a slider value by parameter name; for example setParamValue("Zoom", 0.5)
                // calls onZoomChanged(0.5). A name not listed here is dropped.
                @Override
                public void setParamValue(String name, double value) {
                    if ("Iris".equals(name)) {
                        controlListener.onIrisChanged(value);
                    } else if ("Focus".equals(name)) {
                        controlListener.onFocusChanged(value);
                    } else if ("Zoom".equals(name)) {
                        controlListener.onZoomChanged(value);
                    } else if ("RGain".equals(name)) {
                        controlListener.onRGainChanged(value);
                    } else if ("BGain".equals(name)) {
                        controlListener.onBGainChanged(value);
                    }
                }
            });
        listeners.add(mSliderController);
        listeners.add(mLiveStreamingMessage);
        // Touch positions from the overlay are passed straight on as focus requests.
        mOverStreamingView.setPositionListener(new DrawOverStreamingViewer.PositionListener() {
            @Override
            public void onPosition(double x, double y) {
                LOG.debug("ContentUiControl Touch Focus " + x + "," + y);
                controlListener.onTouchFocusAt(x, y);
            }
        });
        // Touch focus starts enabled, the same state onReset and the slider callbacks restore.
        mOverStreamingView.enableTouchFocus();
        mShotMarkButton.setListener(this);
        mRemoteControlTab.setListener(this);
        listeners.add(mSlotInfo);
        listeners.add(mRecStatus);
        listeners.add(mFullRecStatus);
        mRecControl.setListener(this);
        listeners.add(mRecControl);
        mRecControlFull.setListener(this);
        listeners.add(mRecControlFull);
        listeners.add(mBatteryStatusViewGroup);
        listeners.add(mAudioLevelMeter);
        listeners.add(mFullAudioLevelMeter);
        debugInfoEnabled = false;

        int locked = monitorState.isLocked() ? R.drawable.ic_icon_information_disable : R.drawable.monitor_info_icon;
        mInfoButton.setImageDrawable(ContextCompat.getDrawable(context, locked));
        // Null until the player reports a ratio, so the first layout below uses "16:9".
        aspectRatio = null;

        // The layout starts in portrait when isFragmentPortrait() is true, and in landscape
        // otherwise.
        if (isFragmentPortrait()) {
            applyPortraitLayout();
        } else {
            applyLandscapeLayout();
        }

        LOG.debug("initialized.");
    }

    /**
     * Receives every request this controller passes on: playback and record commands, white
     * balance, lens and slider values, touch focus and screen changes.
     */
    public interface ContentControlListener {
        void onSmallScreenRequested();
        void onBGainChanged(double bGain);
        void onTouchFocusAt(double x, double y);
        void onIrisStepped(int value);
        void onSliderParamSelected(String param);
        void onPlaybackRecReviewRequested();
        void onZoomChanged(double value);
        void onPlaybackForwardRequested();
        void onRGainChanged(double rGain);
        void onPlaybackNextRequested();
        void onFocusChanged(double value);
        void onPlaybackPlayRequested();
        void onIrisChanged(double value);
        void onLensOptionRequested();
        void onRecordStopRequested();
        void onPlaybackPreviousRequested();
        void onAtwRequested();
        void onAwbRequested();
        void onAutoIrisRequested();
        void onCameraSwitchRequested();
        void onPlaybackStopRequested();
        void onInfoRequested();
        void onPlaybackRewindRequested();
        void onAutoFocusRequested();
        void onRecordStartRequested();
    }
}
