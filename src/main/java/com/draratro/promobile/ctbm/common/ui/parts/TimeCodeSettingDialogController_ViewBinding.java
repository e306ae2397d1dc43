/*
 * Binds a TimeCodeSettingDialogController to the views of its layout. The constructor finds each
 * required view by id in source, stores it in the matching controller field, and wires the FPS
 * field, the positive and negative buttons and the current-time checkbox to controller methods.
 * The four views that carry listeners are also kept here so that unbind can remove those
 * listeners. unbind clears the controller's view fields and those listeners, and may run only once
 * per binding.
 */
package com.draratro.promobile.ctbm.common.ui.parts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class TimeCodeSettingDialogController_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings have already been
   * cleared.
   */
  private TimeCodeSettingDialogController target;

  private View viewPositiveButton;

  private View viewEditFps;

  private View viewUseCurrentTime;

  private View viewNegativeButton;

  public TimeCodeSettingDialogController_ViewBinding(final TimeCodeSettingDialogController target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, when the id is absent,
    // so a layout missing any of these views cannot be bound at all.
    view = Utils.findRequiredView(source, R.id.dialog_time_code_setting_fps, "field 'mEditFps' and method 'onClick'");
    // castView also checks the type: the FPS view must be a TextView, or binding throws.
    target.mEditFps = Utils.castView(view, R.id.dialog_time_code_setting_fps, "field 'mEditFps'", TextView.class);
    viewEditFps = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled. Its guard is shared by all such listeners, so a quick second tap on any
    // debounced view here triggers nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_time_code_setting_use_current_time, "field 'mUseCurrentTimeCheckBox' and method 'onCheckedChanged'");
    target.mUseCurrentTimeCheckBox = Utils.castView(view, R.id.dialog_time_code_setting_use_current_time, "field 'mUseCurrentTimeCheckBox'", CheckBox.class);
    // The checkbox listener is not debounced: every change is forwarded with its new checked
    // state.
    viewUseCurrentTime = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check. These views get no listeners,
    // so only the controller fields are set.
    target.mNumberPickerHour = Utils.findRequiredViewAsType(source, R.id.numberPickerTcLinkTime, "field 'mNumberPickerHour'", TcLinkNumberPicker.class);
    target.mNumberPickerMin = Utils.findRequiredViewAsType(source, R.id.numberPickerTcLinkMin, "field 'mNumberPickerMin'", TcLinkNumberPicker.class);
    target.mNumberPickerSec = Utils.findRequiredViewAsType(source, R.id.numberPickerTcLinkSec, "field 'mNumberPickerSec'", TcLinkNumberPicker.class);
    target.mNumberPickerFps = Utils.findRequiredViewAsType(source, R.id.numberPickerTcLinkFps, "field 'mNumberPickerFps'", TcLinkNumberPicker.class);
    target.mTextViewHour = Utils.findRequiredViewAsType(source, R.id.textNumViewHour, "field 'mTextViewHour'", TextView.class);
    target.mTextViewMin = Utils.findRequiredViewAsType(source, R.id.textNumViewMin, "field 'mTextViewMin'", TextView.class);
    target.mTextViewSec = Utils.findRequiredViewAsType(source, R.id.textNumViewSec, "field 'mTextViewSec'", TextView.class);
    target.mTextViewFps = Utils.findRequiredViewAsType(source, R.id.textNumViewFps, "field 'mTextViewFps'", TextView.class);
    target.mImageViewHourShadow = Utils.findRequiredViewAsType(source, R.id.imgNumViewTimeShadow, "field 'mImageViewHourShadow'", ImageView.class);
    target.mImageViewMinShadow = Utils.findRequiredViewAsType(source, R.id.imgNumViewMinShadow, "field 'mImageViewMinShadow'", ImageView.class);
    target.mImageViewSecShadow = Utils.findRequiredViewAsType(source, R.id.imgNumViewSecShadow, "field 'mImageViewSecShadow'", ImageView.class);
    target.mImageViewFpsShadow = Utils.findRequiredViewAsType(source, R.id.imgNumViewFpsShadow, "field 'mImageViewFpsShadow'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.dialog_scroll_layout, "field 'mScrollView'", ScrollView.class);
    target.mTimeCodeSettingLayout = Utils.findRequiredViewAsType(source, R.id.time_code_setting_layout, "field 'mTimeCodeSettingLayout'", ViewGroup.class);
    // Bound only to a method, so this view is kept solely in this class, for unbinding.
    view = Utils.findRequiredView(source, R.id.dialog_time_code_setting_positive_button, "method 'onPositiveClick'");
    viewPositiveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_time_code_setting_negative_button, "method 'onNegativeClick'");
    viewNegativeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before the field is nulled, so the rest of the method can still
    // clear the controller's fields. A second call finds null and throws.
    TimeCodeSettingDialogController target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing every bound field stops the controller from keeping references to the dialog's
    // views.
    target.mEditFps = null;
    target.mUseCurrentTimeCheckBox = null;
    target.mNumberPickerHour = null;
    target.mNumberPickerMin = null;
    target.mNumberPickerSec = null;
    target.mNumberPickerFps = null;
    target.mTextViewHour = null;
    target.mTextViewMin = null;
    target.mTextViewSec = null;
    target.mTextViewFps = null;
    target.mImageViewHourShadow = null;
    target.mImageViewMinShadow = null;
    target.mImageViewSecShadow = null;
    target.mImageViewFpsShadow = null;
    target.mScrollView = null;
    target.mTimeCodeSettingLayout = null;

    // Removing the listeners drops the views' references to the controller.
    viewEditFps.setOnClickListener(null);
    viewEditFps = null;
    ((CompoundButton) viewUseCurrentTime).setOnCheckedChangeListener(null);
    viewUseCurrentTime = null;
    viewPositiveButton.setOnClickListener(null);
    viewPositiveButton = null;
    viewNegativeButton.setOnClickListener(null);
    viewNegativeButton = null;
  }
}
