/*
 * Connects the player screen controller to its layout in the ButterKnife pattern: each required
 * view is found in the source view, cast, and stored in the controller's fields. Five views also
 * get click listeners that forward to the controller's onClick methods, and their references are
 * kept so unbind can detach them. unbind clears every field it set and may run only once.
 */
package com.draratro.promobile.ctbm.player.ui.controllers;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.PlayerSeekBar;
import com.draratro.promobile.ctbm.common.ui.parts.ShotMarkButtons;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.main.R;

/**
 * Binds the player screen views and click handlers.
 */
public class PlayerContentScreenUiController_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it to detect a second call.
     */
    private PlayerContentScreenUiController target;

    /**
     * Kept only so unbind can remove the click listeners attached to these views.
     */
    private View screenLayoutView;
    private View smallScreenView;
    private View playView;
    private View inView;
    private View outView;

    public PlayerContentScreenUiController_ViewBinding(final PlayerContentScreenUiController controller, View source) {
        this.target = controller;

        View view;
        // Utils.findRequiredView throws when the id is missing, using the description string in
        // the message, so a layout without the view fails here at binding time.
        view = Utils.findRequiredView(source, R.id.player_screen_layout, "field 'mScreenViewLayout' and method 'onClickScreen'");
        controller.mScreenViewLayout = Utils.castView(view, R.id.player_screen_layout, "field 'mScreenViewLayout'", ConstraintLayout.class);
        screenLayoutView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before they reach doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                controller.onClickScreen(v);
            }
        });
        controller.mScreen = Utils.findRequiredViewAsType(source, R.id.player_screen, "field 'mScreen'", ConstraintLayout.class);
        controller.mFitsLayout = Utils.findRequiredViewAsType(source, R.id.player_fits, "field 'mFitsLayout'", ConstraintLayout.class);
        controller.mSeekBarView = Utils.findRequiredViewAsType(source, R.id.id_player_seekbar, "field 'mSeekBarView'", PlayerSeekBar.class);
        view = Utils.findRequiredView(source, R.id.player_small_screen, "field 'mSmallScreen' and method 'onClickSmall'");
        controller.mSmallScreen = Utils.castView(view, R.id.player_small_screen, "field 'mSmallScreen'", ImageButton.class);
        smallScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                controller.onClickSmall(v);
            }
        });
        controller.mShotMarkButtons = Utils.findRequiredViewAsType(source, R.id.player_essencemark_buttons, "field 'mShotMarkButtons'", ShotMarkButtons.class);
        view = Utils.findRequiredView(source, R.id.player_controller_play, "field 'mPlayButton' and method 'onClickPlay'");
        controller.mPlayButton = Utils.castView(view, R.id.player_controller_play, "field 'mPlayButton'", ImageButton.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                controller.onClickPlay(v);
            }
        });
        controller.mTimeCodeFullScreen = Utils.findRequiredViewAsType(source, R.id.player_timecode_full_screen, "field 'mTimeCodeFullScreen'", TextView.class);
        controller.mTimeCode = Utils.findRequiredViewAsType(source, R.id.player_timecode, "field 'mTimeCode'", TextView.class);
        controller.mToastView = Utils.findRequiredViewAsType(source, R.id.id_player_toast_view, "field 'mToastView'", ToastView.class);
        controller.mLeftController = Utils.findRequiredView(source, R.id.id_player_left_controller, "field 'mLeftController'");
        controller.mRightController = Utils.findRequiredView(source, R.id.id_player_right_controller, "field 'mRightController'");

        // The in and out buttons have no controller field; only their click handlers are wired,
        // and the views are kept for unbind.
        view = Utils.findRequiredView(source, R.id.player_controller_in, "method 'onClickIn'");
        inView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                controller.onClickIn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_controller_out, "method 'onClickOut'");
        outView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                controller.onClickOut(v);
            }
        });
    }

    @Override
    public void unbind() {
        PlayerContentScreenUiController controller = this.target;
        // A second unbind throws rather than clearing already-cleared state.
        if (controller == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the controller's references to the layout's views.
        controller.mScreenViewLayout = null;
        controller.mScreen = null;
        controller.mFitsLayout = null;
        controller.mSeekBarView = null;
        controller.mSmallScreen = null;
        controller.mShotMarkButtons = null;
        controller.mPlayButton = null;
        controller.mTimeCodeFullScreen = null;
        controller.mTimeCode = null;
        controller.mToastView = null;
        controller.mLeftController = null;
        controller.mRightController = null;

        // Listeners are removed so the views stop calling into the controller after unbinding.
        screenLayoutView.setOnClickListener(null);
        this.screenLayoutView = null;
        smallScreenView.setOnClickListener(null);
        this.smallScreenView = null;
        playView.setOnClickListener(null);
        this.playView = null;
        inView.setOnClickListener(null);
        this.inView = null;
        outView.setOnClickListener(null);
        this.outView = null;
    }
}
