/*
 * Fills and clears the eleven view fields of Monitor2LandscapeLayout for ButterKnife. The
 * constructor looks up each id in the source view and stores the result in the matching field, and
 * unbind drops the target and sets every one of those fields back to null. Unbind may run only
 * once, because the cleared target is how a second call is detected.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AdvancedFocusLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2AssignableLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2CameraControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2GainMenuLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2GamutGammaLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ListUILayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ModeChangeLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PlayBackLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2SliderLayout;

public class Monitor2LandscapeLayout_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks that the bindings are already cleared.
   */
  private Monitor2LandscapeLayout target;

  public Monitor2LandscapeLayout_ViewBinding(Monitor2LandscapeLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type, and the
    // quoted text names the field in that failure. mRootView is looked up as this same layout
    // class.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_root_view, "field 'mRootView'", Monitor2LandscapeLayout.class);
    target.mListUiLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_list_ui, "field 'mListUiLayout'", Monitor2ListUILayout.class);
    target.mCameraControlLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_camera_control, "field 'mCameraControlLayout'", Monitor2CameraControlLayout.class);
    target.mModeChangeLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_mode_change, "field 'mModeChangeLayout'", Monitor2ModeChangeLayout.class);
    target.mRecStatusLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_rec_status, "field 'mRecStatusLayout'", Monitor2RecStatusLandscapeLayout.class);
    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_slider, "field 'mSliderLayout'", Monitor2SliderLayout.class);
    target.mPlayBackLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_play_back, "field 'mPlayBackLayout'", Monitor2PlayBackLayout.class);
    target.mAssignLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_assignable, "field 'mAssignLayout'", Monitor2AssignableLayout.class);
    target.mAdvancedFocusLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_advanced_focus, "field 'mAdvancedFocusLayout'", Monitor2AdvancedFocusLayout.class);
    target.mGamutGammaLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_gamut_gamma, "field 'mGamutGammaLayout'", Monitor2GamutGammaLayout.class);
    target.mGainMenuLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_landscape_gain_menu, "field 'mGainMenuLayout'", Monitor2GainMenuLayout.class);
  }

  @Override
  public void unbind() {
    Monitor2LandscapeLayout target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a later call sees the
    // cleared state.
    this.target = null;

    // After this, most layout methods would dereference a null panel, since they use these fields
    // without checks; closeAssignablePopup is the one that tests mAssignLayout first.
    target.mRootView = null;
    target.mListUiLayout = null;
    target.mCameraControlLayout = null;
    target.mModeChangeLayout = null;
    target.mRecStatusLayout = null;
    target.mSliderLayout = null;
    target.mPlayBackLayout = null;
    target.mAssignLayout = null;
    target.mAdvancedFocusLayout = null;
    target.mGamutGammaLayout = null;
    target.mGainMenuLayout = null;
  }
}
