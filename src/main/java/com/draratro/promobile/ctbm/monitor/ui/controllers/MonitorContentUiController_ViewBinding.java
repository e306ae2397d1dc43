/*
 * Wires a MonitorContentUiController to its inflated monitor layout. The constructor looks up each
 * required child view by id, casts it to the field's type and stores it on the controller, then
 * hooks three click handlers and reads two dimension resources. unbind reverses this by nulling
 * every controller field and detaching the listeners, and a second unbind call throws. The three
 * clickable views are also held here, because unbind nulls the controller fields first and still
 * needs those views to remove their listeners.
 */
package com.draratro.promobile.ctbm.monitor.ui.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.ShotMarkButtons;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.parts.AudioLevelMeterViewGroup;
import com.draratro.promobile.ctbm.monitor.ui.parts.BatteryStatusViewGroup;
import com.draratro.promobile.ctbm.monitor.ui.parts.DrawOverStreamingViewer;
import com.draratro.promobile.ctbm.monitor.ui.parts.LiveStreamingText;
import com.draratro.promobile.ctbm.monitor.ui.parts.MonitorSliderControl;
import com.draratro.promobile.ctbm.monitor.ui.parts.RecControl;
import com.draratro.promobile.ctbm.monitor.ui.parts.RecStatus;
import com.draratro.promobile.ctbm.monitor.ui.parts.RemoteControlTab;
import com.draratro.promobile.ctbm.monitor.ui.parts.SlotInfo;

/**
 * Provides binding.
 */
public class MonitorContentUiController_ViewBinding implements Unbinder {
    /**
     * The controller being populated; unbind sets it to null, and that null is how a repeated
     * unbind is detected.
     */
    private MonitorContentUiController target;

    /**
     * Kept so unbind can still detach the click listener after target.mSurfaceLayout has been
     * nulled.
     */
    private View viewSurfaceLayout;

    /**
     * Same role as viewSurfaceLayout, for the info button.
     */
    private View viewInfoButton;

    /**
     * Same role as viewSurfaceLayout, for the small screen button.
     */
    private View viewSmallScreen;

    /**
     * Each ButterKnife lookup throws if source lacks the id or the view has a different type, and
     * the quoted string names the field (and method) in that error. source must already hold the
     * inflated monitor layout.
     */
    public MonitorContentUiController_ViewBinding(
        final MonitorContentUiController target, View source) {
        this.target = target;

        target.mTimeCode = Utils.findRequiredViewAsType(
            source, R.id.monitor_timecode, "field 'mTimeCode'", TextView.class);
        target.mTimeCodeFull = Utils.findRequiredViewAsType(
            source, R.id.monitor_timecode_full, "field 'mTimeCodeFull'", TextView.class);
        target.mSlotInfo = Utils.findRequiredViewAsType(
            source, R.id.monitor_slotinfo, "field 'mSlotInfo'", SlotInfo.class);
        target.mRecStatus = Utils.findRequiredViewAsType(
            source, R.id.monitor_recstatus, "field 'mRecStatus'", RecStatus.class);
        target.mFullRecStatus = Utils.findRequiredViewAsType(
            source, R.id.monitor_recstatus_full, "field 'mFullRecStatus'", RecStatus.class);
        target.mBatteryStatusViewGroup = Utils.findRequiredViewAsType(
            source, R.id.monitor_battery_status, "field 'mBatteryStatusViewGroup'",
            BatteryStatusViewGroup.class);
        target.mAudioLevelMeter = Utils.findRequiredViewAsType(
            source, R.id.monitor_audio_level, "field 'mAudioLevelMeter'",
            AudioLevelMeterViewGroup.class);
        target.mFullAudioLevelMeter = Utils.findRequiredViewAsType(
            source, R.id.monitor_audio_level_full, "field 'mFullAudioLevelMeter'",
            AudioLevelMeterViewGroup.class);
        // The surface layout is both a field and a click target, so it is fetched once as a plain
        // View, cast for the field and reused for the listener.
        View view = Utils.findRequiredView(source, R.id.monitor_surface_layout,
            "field 'mSurfaceLayout' and method 'onClickScreen'");
        target.mSurfaceLayout = Utils.castView(view, R.id.monitor_surface_layout,
            "field 'mSurfaceLayout'", ConstraintLayout.class);
        viewSurfaceLayout = view;
        // ButterKnife's debouncing listener drops a repeat tap that arrives before the previous
        // one has been handled, then forwards the tap to onClickScreen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickScreen(clickedView);
            }
        });
        target.mScreen = Utils.findRequiredViewAsType(
            source, R.id.monitor_screen, "field 'mScreen'", ConstraintLayout.class);
        target.mRecControl = Utils.findRequiredViewAsType(
            source, R.id.monitor_reccontrol, "field 'mRecControl'", RecControl.class);
        target.mRecControlFull = Utils.findRequiredViewAsType(
            source, R.id.monitor_reccontrol_full, "field 'mRecControlFull'", RecControl.class);
        target.mRemoteControlTab = Utils.findRequiredViewAsType(
            source, R.id.monitor_remote_controller_tab, "field 'mRemoteControlTab'",
            RemoteControlTab.class);
        target.mOverStreamingView = Utils.findRequiredViewAsType(
            source, R.id.touch_focus_viewer, "field 'mOverStreamingView'",
            DrawOverStreamingViewer.class);
        target.mToastView = Utils.findRequiredViewAsType(
            source, R.id.monitor_toast_view, "field 'mToastView'", ToastView.class);
        // Same pattern as the surface layout: fetched once, cast into mInfoButton, remembered for
        // unbind, then wired to onClickInfo.
        view = Utils.findRequiredView(source, R.id.monitor_info_button,
            "field 'mInfoButton' and method 'onClickInfo'");
        target.mInfoButton = Utils.castView(view, R.id.monitor_info_button, "field 'mInfoButton'",
            ImageButton.class);
        viewInfoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickInfo(clickedView);
            }
        });
        target.mShotMarkButton = Utils.findRequiredViewAsType(
            source, R.id.monitor_essencemark_buttons, "field 'mShotMarkButton'",
            ShotMarkButtons.class);
        target.mLiveStreamingMessage = Utils.findRequiredViewAsType(
            source, R.id.monitor_msg_livestreaming, "field 'mLiveStreamingMessage'",
            LiveStreamingText.class);
        target.mStatusIcon = Utils.findRequiredViewAsType(
            source, R.id.icon_monitor_status_icon, "field 'mStatusIcon'", ImageView.class);
        // mDividerView is typed as a plain View, so no cast step is needed.
        target.mDividerView = Utils.findRequiredView(
            source, R.id.monitor_title_and_content_divider, "field 'mDividerView'");
        target.mRootLayout = Utils.findRequiredViewAsType(
            source, R.id.monitor_content_layout, "field 'mRootLayout'", ConstraintLayout.class);
        target.mFullScreenLayout = Utils.findRequiredViewAsType(
            source, R.id.monitor_full_screen_layout, "field 'mFullScreenLayout'",
            ConstraintLayout.class);
        target.mSliderController = Utils.findRequiredViewAsType(
            source, R.id.monitor_slider_controller, "field 'mSliderController'",
            MonitorSliderControl.class);
        target.mDebugInfoDisplay = Utils.findRequiredViewAsType(
            source, R.id.monitor_debug_info_display, "field 'mDebugInfoDisplay'", TextView.class);
        // The third clickable view, wired to onClickSmallButton the same way as the other two.
        view = Utils.findRequiredView(source, R.id.monitor_small_screen,
            "field 'mSmallScreenButon' and method 'onClickSmallButton'");
        target.mSmallScreenButon = Utils.castView(view, R.id.monitor_small_screen,
            "field 'mSmallScreenButon'", ImageButton.class);
        viewSmallScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSmallButton(clickedView);
            }
        });

        // The dimensions come from the source view's context, so they follow that context's
        // density and resource qualifiers; getDimensionPixelSize rounds them to whole pixels.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mRecControlTabLandWidth =
            res.getDimensionPixelSize(R.dimen.monitor_remote_controller_width);
        target.mIconGoneMarginTop = res.getDimensionPixelSize(R.dimen.monitor_status_icon_gone_margin);
    }

    /**
     * Must follow the constructor exactly once; after it returns, every view field on the
     * controller is null.
     */
    @Override
    public void unbind() {
        MonitorContentUiController target = this.target;
        // target is null only after an earlier unbind, so a second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the guard also trips on a later call even if a step below
        // throws.
        this.target = null;

        target.mTimeCode = null;
        target.mTimeCodeFull = null;
        target.mSlotInfo = null;
        target.mRecStatus = null;
        target.mFullRecStatus = null;
        target.mBatteryStatusViewGroup = null;
        target.mAudioLevelMeter = null;
        target.mFullAudioLevelMeter = null;
        target.mSurfaceLayout = null;
        target.mScreen = null;
        target.mRecControl = null;
        target.mRecControlFull = null;
        target.mRemoteControlTab = null;
        target.mOverStreamingView = null;
        target.mToastView = null;
        target.mInfoButton = null;
        target.mShotMarkButton = null;
        target.mLiveStreamingMessage = null;
        target.mStatusIcon = null;
        target.mDividerView = null;
        target.mRootLayout = null;
        target.mFullScreenLayout = null;
        target.mSliderController = null;
        target.mDebugInfoDisplay = null;
        target.mSmallScreenButon = null;

        // The listeners must be removed through the saved views because the matching controller
        // fields are already null; each anonymous listener captures target, so leaving it attached
        // would keep the controller reachable from the view.
        viewSurfaceLayout.setOnClickListener(null);
        viewSurfaceLayout = null;
        viewInfoButton.setOnClickListener(null);
        viewInfoButton = null;
        viewSmallScreen.setOnClickListener(null);
        viewSmallScreen = null;
    }
}
