/*
 * Binds the picker bar's view fields to child views found by id under a source view, and routes
 * touches on the touch-control area to the bar's onTouchPickerBarLayout handler. The constructor
 * does all lookups and attaches the listener; unbind reverses both, and can run only once per
 * binding.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2PickerBarTouchArea;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2ScaleLayout;

public class Monitor2PickerBarLayout_ViewBinding implements Unbinder {
  private Monitor2PickerBarLayout target;

  private View touchView;

  @SuppressLint("ClickableViewAccessibility")
  public Monitor2PickerBarLayout_ViewBinding(Monitor2PickerBarLayout _target, View source) {
    target = _target;

    View view;
    // Each lookup finds the child by id and casts it to the field's type; the quoted text names
    // the field in the error raised when the view is missing or has the wrong type.
    _target.mPickerBar = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_layout, "field 'mPickerBar'", Monitor2ScaleLayout.class);
    _target.mCurrentValueTextView = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_current_value_text_view, "field 'mCurrentValueTextView'", TextView.class);
    // Fields declared as plain View need no cast, so the uncast lookup is used.
    _target.mDisableCoverView = Utils.findRequiredView(source, R.id.monitor2_picker_bar_disable_cover, "field 'mDisableCoverView'");
    _target.mCenterDivider = Utils.findRequiredView(source, R.id.monitor2_picker_bar_center_divider, "field 'mCenterDivider'");
    _target.mDividerSideLeft = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_center_divider_side_left, "field 'mDividerSideLeft'", ImageView.class);
    _target.mDividerSideRight = Utils.findRequiredViewAsType(source, R.id.monitor2_picker_bar_center_divider_side_right, "field 'mDividerSideRight'", ImageView.class);
    // The touch area is fetched once as a plain View so it can serve both as the field and as the
    // listener host.
    view = Utils.findRequiredView(source, R.id.monitor2_picker_bar_touch_control_area, "field 'mTouchArea' and method 'onTouchPickerBarLayout'");
    _target.mTouchArea = Utils.castView(view, R.id.monitor2_picker_bar_touch_control_area, "field 'mTouchArea'", Monitor2PickerBarTouchArea.class);
    // Kept separately because unbind nulls mTouchArea but still needs this view to detach the
    // listener.
    touchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The handler's boolean is passed straight back, so a false result leaves the event
        // unconsumed by this listener.
        return _target.onTouchPickerBarLayout(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    Monitor2PickerBarLayout target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPickerBar = null;
    target.mCurrentValueTextView = null;
    target.mDisableCoverView = null;
    target.mCenterDivider = null;
    target.mDividerSideLeft = null;
    target.mDividerSideRight = null;
    target.mTouchArea = null;

    // Detaching the listener stops later touches from calling into a layout whose fields are now
    // null.
    touchView.setOnTouchListener(null);
    touchView = null;
  }
}
