/*
 * Binds the root layout's screen, landscape and debug-info fields to child views found by id under
 * a source view, and clears them again on unbind. Unlike the picker bar binding, no listeners are
 * attached.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.landscape.Monitor2LandscapeLayout;

public class Monitor2RootLayout_ViewBinding implements Unbinder {
  private Monitor2RootLayout target;

  public Monitor2RootLayout_ViewBinding(Monitor2RootLayout _target, View source) {
    target = _target;

    _target.mScreen = Utils.findRequiredViewAsType(source, R.id.monitor2_main_screen, "field 'mScreen'", Monitor2ScreenLayout.class);
    _target.mLandscapeLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_main_landscape, "field 'mLandscapeLayout'", Monitor2LandscapeLayout.class);
    _target.mDebugInfoDisplay = Utils.findRequiredViewAsType(source, R.id.monitor2_main_debug_info, "field 'mDebugInfoDisplay'", TextView.class);
  }

  @Override
  public void unbind() {
    // Target is read into a local and cleared first, so a repeated unbind throws rather than
    // nulling fields again.
    Monitor2RootLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScreen = null;
    target.mLandscapeLayout = null;
    target.mDebugInfoDisplay = null;
  }
}
