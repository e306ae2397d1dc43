/*
 * Connects a Monitor2PickerBarSettingSeparateView to the views of its layout. The constructor
 * looks up each of the four buttons by id and stores it in the target's field. It then sets a
 * click listener on each button that forwards to the matching tap handler. It keeps its own
 * references to the four views so that unbind can later remove those listeners and clear the
 * target's fields; that is the only way the two methods share state.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2PickerBarSettingSeparateView_ViewBinding implements Unbinder {
  private Monitor2PickerBarSettingSeparateView target;

  private View maxButtonView;

  private View minButtonView;

  private View speedButtonView;

  private View magnificationButtonView;

  public Monitor2PickerBarSettingSeparateView_ViewBinding(final Monitor2PickerBarSettingSeparateView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source; the description string
    // names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.monitor2_picker_bar_max_button, "field 'mPickerBarMaxButton' and method 'onTapMaxButton'");
    target.mPickerBarMaxButton = Utils.castView(view, R.id.monitor2_picker_bar_max_button, "field 'mPickerBarMaxButton'", ToggleButton.class);
    maxButtonView = view;
    // DebouncingOnClickListener drops clicks that repeat in quick succession, so a rapid double
    // tap reaches onTapMaxButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTapMaxButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_picker_bar_min_button, "field 'mPickerBarMinButton' and method 'onTapMinButton'");
    target.mPickerBarMinButton = Utils.castView(view, R.id.monitor2_picker_bar_min_button, "field 'mPickerBarMinButton'", ToggleButton.class);
    minButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTapMinButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_picker_bar_speed_button, "field 'mPickerBarSpeedButton' and method 'onTapSpeedButton'");
    target.mPickerBarSpeedButton = Utils.castView(view, R.id.monitor2_picker_bar_speed_button, "field 'mPickerBarSpeedButton'", Button.class);
    speedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTapSpeedButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_picker_bar_magnification_button, "field 'mPickerBarMagnificationButton' and method 'onTapMagnificationButton'");
    target.mPickerBarMagnificationButton = Utils.castView(view, R.id.monitor2_picker_bar_magnification_button, "field 'mPickerBarMagnificationButton'", Button.class);
    magnificationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTapMagnificationButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    Monitor2PickerBarSettingSeparateView target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPickerBarMaxButton = null;
    target.mPickerBarMinButton = null;
    target.mPickerBarSpeedButton = null;
    target.mPickerBarMagnificationButton = null;

    // Removing the listeners stops taps from reaching the target's handlers once the bindings are
    // cleared.
    maxButtonView.setOnClickListener(null);
    maxButtonView = null;
    minButtonView.setOnClickListener(null);
    minButtonView = null;
    speedButtonView.setOnClickListener(null);
    speedButtonView = null;
    magnificationButtonView.setOnClickListener(null);
    magnificationButtonView = null;
  }
}
