/*
 * Connects StoryboardPlayerController to its layout: it looks up the player views by id, stores
 * them in the controller's fields, attaches click handlers that forward to the controller's
 * onClick methods, and reads two colors and a width from resources. Seven views get handlers;
 * three of these are also stored as fields, while add, play, in and out are only wired to methods.
 * The binder keeps its own reference to each clicked view so unbind can detach the listeners after
 * nulling the fields. Construct it once per layout and call unbind at most once.
 */
package com.draratro.promobile.ctbm.storyboard.ui.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.ClipProperty;
import com.draratro.promobile.ctbm.common.ui.parts.PlayerSeekBar;
import com.draratro.promobile.ctbm.common.ui.parts.ShotMarkButtons;
import com.draratro.promobile.ctbm.common.ui.parts.ToastView;
import com.draratro.promobile.ctbm.common.utilities.player.TimeCodeView;
import com.draratro.promobile.ctbm.main.R;

public class StoryboardPlayerController_ViewBinding implements Unbinder {
  private StoryboardPlayerController target;

  /**
   * These seven view references exist only so unbind can clear each listener; the controller never
   * sees them.
   */
  private View playerDisplayView;

  private View playModeView;

  private View smallScreenView;

  private View clipAddView;

  private View playView;

  private View inView;

  private View outView;

  public StoryboardPlayerController_ViewBinding(StoryboardPlayerController target, View source) {
    this.target = target;

    View view;
    // The lookup message names both the field and the method, so a missing id points to every
    // member that depends on it; the cast below then checks the view type separately.
    view = Utils.findRequiredView(source, R.id.storyboard_content_player_display, "field 'mPlayerDisplay' and method 'onClickDisplay'");
    target.mPlayerDisplay = Utils.castView(view, R.id.storyboard_content_player_display, "field 'mPlayerDisplay'", ConstraintLayout.class);
    playerDisplayView = view;
    // Butterknife's debouncing listener filters out rapid repeat clicks before forwarding to
    // onClickDisplay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDisplay(p0);
      }
    });
    target.mFitsLayout = Utils.findRequiredViewAsType(source, R.id.storybord_fits, "field 'mFitsLayout'", ConstraintLayout.class);
    target.mTimeCodeView = Utils.findRequiredViewAsType(source, R.id.storyboard_content_player_timecode, "field 'mTimeCodeView'", TimeCodeView.class);
    target.mTimeCodeViewFullScreen = Utils.findRequiredViewAsType(source, R.id.storyboard_content_player_timecode_full, "field 'mTimeCodeViewFullScreen'", TimeCodeView.class);
    target.mSeekBarView = Utils.findRequiredViewAsType(source, R.id.storyboard_content_player_seekbar, "field 'mSeekBarView'", PlayerSeekBar.class);
    // Left and right controllers are stored as plain View, so no type check is made for them.
    target.mLeftController = Utils.findRequiredView(source, R.id.left_controller, "field 'mLeftController'");
    target.mRightController = Utils.findRequiredView(source, R.id.right_controller, "field 'mRightController'");
    view = Utils.findRequiredView(source, R.id.storyboard_playmode_change, "field 'mPlayModeButton' and method 'onClickModeChange'");
    // No cast here because the field accepts any View.
    target.mPlayModeButton = view;
    playModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickModeChange(p0);
      }
    });
    target.mClipProperty = Utils.findRequiredViewAsType(source, R.id.storyboard_metainfo, "field 'mClipProperty'", ClipProperty.class);
    target.mShotMarkButton = Utils.findRequiredViewAsType(source, R.id.storyboard_essencemark_buttons, "field 'mShotMarkButton'", ShotMarkButtons.class);
    target.mToastView = Utils.findRequiredViewAsType(source, R.id.storyboard_player_toast_view, "field 'mToastView'", ToastView.class);
    view = Utils.findRequiredView(source, R.id.storyboard_small_screen, "field 'mSmallScreenButton' and method 'onClickSmallScreen'");
    target.mSmallScreenButton = Utils.castView(view, R.id.storyboard_small_screen, "field 'mSmallScreenButton'", ImageButton.class);
    smallScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSmallScreen(p0);
      }
    });
    // From here on the clicked views have no controller field; their references live only in this
    // binder.
    view = Utils.findRequiredView(source, R.id.storyboard_clip_add, "method 'onClickAdd'");
    clipAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.storyboard_controller_play, "method 'onClickPlay'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.storyboard_controller_in, "method 'onClickIn'");
    inView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.storyboard_controller_out, "method 'onClickOut'");
    outView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOut(p0);
      }
    });
    // Resource values are copied into the controller once here; getDimensionPixelSize converts the
    // width dimension to whole pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDefaultBackgroundColor = ContextCompat.getColor(context, R.color.prounifiedui_background);
    target.mBackgroundColorBlack = ContextCompat.getColor(context, R.color.prounifiedui_background_black);
    target.mPropertyLandWidth = res.getDimensionPixelSize(R.dimen.clip_property_width);
  }

  @Override
  public void unbind() {
    StoryboardPlayerController target = this.target;
    // The target reference doubles as the bound flag, so a second unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first and listeners removed afterwards, so the controller keeps no view
    // references.
    target.mPlayerDisplay = null;
    target.mFitsLayout = null;
    target.mTimeCodeView = null;
    target.mTimeCodeViewFullScreen = null;
    target.mSeekBarView = null;
    target.mLeftController = null;
    target.mRightController = null;
    target.mPlayModeButton = null;
    target.mClipProperty = null;
    target.mShotMarkButton = null;
    target.mToastView = null;
    target.mSmallScreenButton = null;

    // Each anonymous listener captured target, so removing it breaks the path from the view back
    // to the controller.
    playerDisplayView.setOnClickListener(null);
    playerDisplayView = null;
    playModeView.setOnClickListener(null);
    playModeView = null;
    smallScreenView.setOnClickListener(null);
    smallScreenView = null;
    clipAddView.setOnClickListener(null);
    clipAddView = null;
    playView.setOnClickListener(null);
    playView = null;
    inView.setOnClickListener(null);
    inView = null;
    outView.setOnClickListener(null);
    outView = null;
  }
}
