/*
 * Binds the views of a monitor screen layout to fields of a Monitor2UiController and routes
 * touches on the lock view to the controller. The constructor looks up each view by resource id in
 * the given source view and stores it on the target. unbind later clears those fields and the
 * touch listener, and it may run only once per binding.
 */
package com.draratro.promobile.ctbm.monitor2.ui.controllers;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2HeaderLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2Layout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2RootLayout;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ScreenLayout;

public class Monitor2UiController_ViewBinding implements Unbinder {
  private Monitor2UiController target;

  /**
   * Kept apart from target.mLockView so unbind can still detach the touch listener after the
   * target's fields are nulled.
   */
  private View lockView;

  @SuppressLint("ClickableViewAccessibility")
  public Monitor2UiController_ViewBinding(final Monitor2UiController target, View source) {
    this.target = target;

    target.mDividerView = Utils.findRequiredView(source, R.id.monitor2_title_and_content_divider, "field 'mDividerView'");
    target.mScreen = Utils.findRequiredViewAsType(source, R.id.monitor2_main_screen, "field 'mScreen'", Monitor2ScreenLayout.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_main_header, "field 'mHeaderLayout'", Monitor2HeaderLayout.class);
    target.mLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_main_landscape, "field 'mLandscapeLayout'", Monitor2Layout.class);
    target.mPortraitLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_main_portrait, "field 'mPortraitLayout'", Monitor2Layout.class);
    View view;
    // Required lookup: ButterKnife's Utils throws if the id is absent from source, and the
    // description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.monitor2_main_lock_view, "field 'mLockView' and method 'onTouchLockView'");
    target.mLockView = view;
    lockView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The controller's return value decides whether the touch event is consumed.
        return target.onTouchLockView(p0, p1);
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.monitor2_main_layout, "field 'mRootView'", Monitor2RootLayout.class);
    target.mUnderHeaderView = Utils.findRequiredViewAsType(source, R.id.monitor2_main_under_header, "field 'mUnderHeaderView'", ConstraintLayout.class);
    target.mDebugInfoDisplay = Utils.findRequiredViewAsType(source, R.id.monitor2_main_debug_info, "field 'mDebugInfoDisplay'", TextView.class);
  }

  @Override
  public void unbind() {
    Monitor2UiController target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the controller.
    this.target = null;

    target.mDividerView = null;
    target.mScreen = null;
    target.mHeaderLayout = null;
    target.mLandscapeLayout = null;
    target.mPortraitLayout = null;
    target.mLockView = null;
    target.mRootView = null;
    target.mUnderHeaderView = null;
    target.mDebugInfoDisplay = null;

    // Removing the listener drops the anonymous class's reference to the controller, which the
    // view would otherwise keep.
    lockView.setOnTouchListener(null);
    lockView = null;
  }
}
