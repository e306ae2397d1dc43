/*
 * Fills the ten child-panel fields of the portrait monitor layout from its inflated view and
 * clears them again. ButterKnife.bind, called from the layout's onFinishInflate, finds this class
 * by the layout's class name plus _ViewBinding and runs the constructor; unbind sets every field
 * back to null and may run only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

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

public class Monitor2PortraitLayout_ViewBinding implements Unbinder {
  private Monitor2PortraitLayout target;

  /**
   * findRequiredViewAsType throws IllegalStateException when an id is missing from source or the
   * view found is not of the given class, so the constructor either sets all ten fields or stops
   * at the first bad one, leaving later fields unset.
   */
  public Monitor2PortraitLayout_ViewBinding(Monitor2PortraitLayout target, View source) {
    this.target = target;

    target.mListUiLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_list_ui, "field 'mListUiLayout'", Monitor2ListUILayout.class);
    target.mCameraControlLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_camera_control, "field 'mCameraControlLayout'", Monitor2CameraControlLayout.class);
    target.mModeChangeLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_mode_change, "field 'mModeChangeLayout'", Monitor2ModeChangeLayout.class);
    target.mRecStatusLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_rec_status, "field 'mRecStatusLayout'", Monitor2RecStatusPortraitLayout.class);
    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_slider, "field 'mSliderLayout'", Monitor2SliderLayout.class);
    target.mPlayBackLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_play_back, "field 'mPlayBackLayout'", Monitor2PlayBackLayout.class);
    target.mAssignLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_assignable, "field 'mAssignLayout'", Monitor2AssignableLayout.class);
    target.mAdvancedFocusLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_advanced_focus, "field 'mAdvancedFocusLayout'", Monitor2AdvancedFocusLayout.class);
    target.mGamutGammaLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_gamut_gamma, "field 'mGamutGammaLayout'", Monitor2GamutGammaLayout.class);
    target.mGainMenuLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_portrait_gain_menu, "field 'mGainMenuLayout'", Monitor2GainMenuLayout.class);
  }

  @Override
  public void unbind() {
    Monitor2PortraitLayout target = this.target;
    // Once target is null the binding counts as released, and a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared; the child views are left as they are, so listeners the layout
    // set on them in onFinishInflate stay registered.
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
