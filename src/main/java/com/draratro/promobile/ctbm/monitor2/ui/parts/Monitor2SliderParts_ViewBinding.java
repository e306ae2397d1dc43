/*
 * Connects a Monitor2SliderParts to the views inside a source view. The constructor looks up each
 * id, casts the view where the field has a narrower type, stores it in the target's field and
 * attaches listeners that call the slider's click and touch methods. unbind reverses all of this
 * and may run only once, because it nulls target on the first call.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2SliderParts_ViewBinding implements Unbinder {
  private Monitor2SliderParts target;

  /**
   * These three views carry listeners and are kept so unbind can remove them.
   */
  private View stepUpView;

  private View stepDownView;

  private View sliderBarLayoutView;

  /**
   * Suppresses the lint warning about setting a touch listener on a view without calling
   * performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public Monitor2SliderParts_ViewBinding(final Monitor2SliderParts target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from source.
    view = Utils.findRequiredView(source, R.id.monitor2_slider_step_up, "field 'mStepUp' and method 'onClickStepUp'");
    target.mStepUp = Utils.castView(view, R.id.monitor2_slider_step_up, "field 'mStepUp'", ImageView.class);
    stepUpView = view;
    // The debouncing listener ignores clicks that come too soon after an accepted one, so a quick
    // double tap steps once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStepUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_slider_step_down, "field 'mStepDown' and method 'onClickStepDown'");
    target.mStepDown = Utils.castView(view, R.id.monitor2_slider_step_down, "field 'mStepDown'", ImageView.class);
    stepDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStepDown();
      }
    });
    target.mHandle = Utils.findRequiredViewAsType(source, R.id.monitor2_slider_handle, "field 'mHandle'", ImageView.class);
    target.mPoint = Utils.findRequiredView(source, R.id.monitor2_slider_point, "field 'mPoint'");
    target.mTopText = Utils.findRequiredViewAsType(source, R.id.monitor2_slider_text_up, "field 'mTopText'", TextView.class);
    target.mBottomText = Utils.findRequiredViewAsType(source, R.id.monitor2_slider_text_down, "field 'mBottomText'", TextView.class);
    target.mSliderBar = Utils.findRequiredViewAsType(source, R.id.monitor2_slider_bar, "field 'mSliderBar'", Monitor2SliderBar.class);
    view = Utils.findRequiredView(source, R.id.monitor2_slider_bar_layout, "field 'mSliderBarLayout' and method 'onTouchBar'");
    target.mSliderBarLayout = Utils.castView(view, R.id.monitor2_slider_bar_layout, "field 'mSliderBarLayout'", ConstraintLayout.class);
    sliderBarLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Returns onTouchBar's result, so the slider decides whether the touch stream is consumed.
        return target.onTouchBar(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    Monitor2SliderParts target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStepUp = null;
    target.mStepDown = null;
    target.mHandle = null;
    target.mPoint = null;
    target.mTopText = null;
    target.mBottomText = null;
    target.mSliderBar = null;
    target.mSliderBarLayout = null;

    // Removing the listeners stops the views from calling into the slider after unbinding.
    stepUpView.setOnClickListener(null);
    stepUpView = null;
    stepDownView.setOnClickListener(null);
    stepDownView = null;
    sliderBarLayoutView.setOnTouchListener(null);
    sliderBarLayoutView = null;
  }
}
