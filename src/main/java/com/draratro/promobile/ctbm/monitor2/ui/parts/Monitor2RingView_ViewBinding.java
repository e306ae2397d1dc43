/*
 * Binds Monitor2RingView to its children: the constructor finds each required child by id, assigns
 * the six view fields and attaches click listeners to the up and down layouts. unbind undoes this
 * by nulling the fields and removing the listeners, and it can run only once per binding.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.CircularSeekBar;
import com.draratro.promobile.ctbm.main.R;

public class Monitor2RingView_ViewBinding implements Unbinder {
  private Monitor2RingView target;

  private View upLayout;

  private View downLayout;

  public Monitor2RingView_ViewBinding(final Monitor2RingView target, View source) {
    this.target = target;

    View view;
    // Throws if no view has this id or if the view is of another type; the quoted text names the
    // field in that error message.
    target.mCircularSeekBar = Utils.findRequiredViewAsType(source, R.id.monitor2_ring_seek_bar, "field 'mCircularSeekBar'", CircularSeekBar.class);
    target.mTopValueText = Utils.findRequiredViewAsType(source, R.id.monitor2_ring_text_up, "field 'mTopValueText'", TextView.class);
    target.mBottomValueText = Utils.findRequiredViewAsType(source, R.id.monitor2_ring_text_down, "field 'mBottomValueText'", TextView.class);
    target.mBase = Utils.findRequiredViewAsType(source, R.id.monitor2_ring_seek_bar_base_layout, "field 'mBase'", ConstraintLayout.class);
    target.mStepUp = Utils.findRequiredViewAsType(source, R.id.monitor2_ring_step_up, "field 'mStepUp'", ImageView.class);
    target.mStepDown = Utils.findRequiredViewAsType(source, R.id.monitor2_ring_step_down, "field 'mStepDown'", ImageView.class);
    // The up layout is kept in a field so unbind can detach its listener later; it is not one of
    // the target's fields.
    view = Utils.findRequiredView(source, R.id.monitor2_up_layout, "method 'onClickStepUp'");
    upLayout = view;
    // DebouncingOnClickListener lets a click through only when no other debounced click is
    // pending, so a burst of taps calls onClickStepUp just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStepUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_down_layout, "method 'onClickStepDown'");
    downLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStepDown();
      }
    });
  }

  @Override
  public void unbind() {
    Monitor2RingView target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircularSeekBar = null;
    target.mTopValueText = null;
    target.mBottomValueText = null;
    target.mBase = null;
    target.mStepUp = null;
    target.mStepDown = null;

    // Detaching the listeners drops the anonymous classes' reference to the old target view.
    upLayout.setOnClickListener(null);
    upLayout = null;
    downLayout.setOnClickListener(null);
    downLayout = null;
  }
}
