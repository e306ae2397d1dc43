/*
 * Wires a Monitor2IrisFocusControlPortraitLayout to its inflated views. The constructor fills each
 * bound field of the target with a required lookup. It attaches click listeners to the tracking
 * cancel and record buttons and a checked-change listener to the record lock switch, each
 * forwarding to the target's handler method. Only those three views are kept here, because only
 * they carry listeners that unbind must remove. unbind nulls every field it set on the target,
 * detaches the three listeners and can run only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AutoFocusSlider;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisFocusControlButtonView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisSettingView;

public class Monitor2IrisFocusControlPortraitLayout_ViewBinding implements Unbinder {
   private View recButtonView;
   private Monitor2IrisFocusControlPortraitLayout target;
   private View recLockButtonView;
   private View trackingCancelButtonView;

   public Monitor2IrisFocusControlPortraitLayout_ViewBinding(final Monitor2IrisFocusControlPortraitLayout target, View source) {
      this.target = target;
      // Each findRequiredViewAsType finds the id in source and then checks the view's class. It
      // fails with the quoted field name if either step fails.
      target.mFocusStatusView = Utils.findRequiredViewAsType(source, R.id.monitor2_focus_status_portrait, "field 'mFocusStatusView'", TextView.class);
      // A view that is both a field and a click target is found once. It is cast for the field and
      // kept uncast for the listener.
      View view = Utils.findRequiredView(source, R.id.monitor2_tracking_cancel_button_portrait, "field 'mTrackingCancelButton' and method 'onClickTrackingCancelButton'");
      target.mTrackingCancelButton = Utils.castView(view, R.id.monitor2_tracking_cancel_button_portrait, "field 'mTrackingCancelButton'", Button.class);
      this.trackingCancelButtonView = view;
      // The click is debounced: it is delivered only if no other debounced click is still pending,
      // so a quick double tap calls onClickTrackingCancelButton once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickTrackingCancelButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_advanced_focus_rec_button_portrait, "field 'mRecButton' and method 'onClickRecButton'");
      target.mRecButton = Utils.castView(view, R.id.monitor2_advanced_focus_rec_button_portrait, "field 'mRecButton'", ImageView.class);
      this.recButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            // Calls the View overload, which forwards to the base class's no-argument
            // onClickRecButton.
            target.onClickRecButton(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.monitor2_rec_lock_button_portrait, "field 'mRecLockButton' and method 'onCheckedChangedRecLockButton'");
      target.mRecLockButton = Utils.castView(view, R.id.monitor2_rec_lock_button_portrait, "field 'mRecLockButton'", Switch.class);
      this.recLockButtonView = view;
      ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean checked) {
            target.onCheckedChangedRecLockButton(button, checked);
         }
      });
      target.mAfTransitionSpeedSlider = Utils.findRequiredViewAsType(source, R.id.monitor2_af_transition_speed_slider_portrait, "field 'mAfTransitionSpeedSlider'", Monitor2AutoFocusSlider.class);
      target.mAfSubjShiftSensSlider = Utils.findRequiredViewAsType(source, R.id.monitor2_af_subj_shift_sens_slider_portrait, "field 'mAfSubjShiftSensSlider'", Monitor2AutoFocusSlider.class);
      target.mIrisSettingView = Utils.findRequiredViewAsType(source, R.id.monitor2_iris_setting_view_portrait, "field 'mIrisSettingView'", Monitor2IrisSettingView.class);
      // The array order fixes mButtonList positions 0 to 8: focus mode, touch function, face/eye
      // AF, AF assist, focus area, auto ND, auto iris, ND, ND mode. The layout indexes this list
      // by ParameterGroup ordinal, so position k must hold the button for the group with ordinal
      // k.
      target.mButtonList = Utils.listFilteringNull(new Monitor2IrisFocusControlButtonView[]{Utils.findRequiredViewAsType(source, R.id.monitor2_focus_mode_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_touch_function_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_face_eye_af_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_af_assist_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_focus_area_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_auto_nd_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_auto_iris_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_nd_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class), Utils.findRequiredViewAsType(source, R.id.monitor2_nd_mode_button_portrait, "field 'mButtonList'", Monitor2IrisFocusControlButtonView.class)});
   }

   @Override
   public void unbind() {
      // Nulling target first makes a second call take the else branch and throw.
      Monitor2IrisFocusControlPortraitLayout target = this.target;
      if (target != null) {
         this.target = null;
         target.mFocusStatusView = null;
         target.mTrackingCancelButton = null;
         target.mRecButton = null;
         target.mRecLockButton = null;
         target.mAfTransitionSpeedSlider = null;
         target.mAfSubjShiftSensSlider = null;
         target.mIrisSettingView = null;
         target.mButtonList = null;
         // Only the three views with listeners are detached here. The other fields had no listener
         // installed by this binding.
         this.trackingCancelButtonView.setOnClickListener(null);
         this.trackingCancelButtonView = null;
         this.recButtonView.setOnClickListener(null);
         this.recButtonView = null;
         ((CompoundButton)this.recLockButtonView).setOnCheckedChangeListener(null);
         this.recLockButtonView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
