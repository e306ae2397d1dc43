/*
 * Portrait panel for iris and focus controls. After inflation it binds its views and passes the
 * nine-button list, the iris setting view and two autofocus sliders to the base class's init and
 * bind methods. It then serves the base class's setters, which address controls by ParameterGroup.
 * Those setters either use dedicated cases for the sliders, the iris view and the tracking cancel
 * button, or use the group's ordinal as an index into mButtonList, so the button order fixed by
 * the binding must match the enum order. Enabling is gated by the MONITOR_LOCK preference, and
 * setControlViewVisibility swaps between an iris page and a focus page within the same layout.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.camera.params.ParameterGroup;

import c.c.b.a.c.d.PreferenceStore;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2IrisFocusControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2AutoFocusSlider;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisFocusControlButtonView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2IrisSettingView;

import java.util.List;

public class Monitor2IrisFocusControlPortraitLayout extends Monitor2IrisFocusControlLayout {
   @BindView(R.id.monitor2_advanced_focus_rec_button_portrait)
   ImageView mRecButton;
   @BindView(R.id.monitor2_tracking_cancel_button_portrait)
   Button mTrackingCancelButton;
   /**
    * These nine buttons come in the binding's fixed order. setItemChecked, setItemEnabled,
    * setItemText and setItemTextWithValue index this list by ParameterGroup ordinal, so reordering
    * the ids changes which button each group reaches.
    */
   @BindViews({R.id.monitor2_focus_mode_button_portrait, R.id.monitor2_touch_function_button_portrait,
         R.id.monitor2_face_eye_af_button_portrait, R.id.monitor2_af_assist_button_portrait,
         R.id.monitor2_focus_area_button_portrait, R.id.monitor2_auto_nd_button_portrait,
         R.id.monitor2_auto_iris_button_portrait, R.id.monitor2_nd_button_portrait,
         R.id.monitor2_nd_mode_button_portrait})
   List<Monitor2IrisFocusControlButtonView> mButtonList;
   @BindView(R.id.monitor2_rec_lock_button_portrait)
   Switch mRecLockButton;
   @BindView(R.id.monitor2_af_transition_speed_slider_portrait)
   Monitor2AutoFocusSlider mAfTransitionSpeedSlider;
   @BindView(R.id.monitor2_af_subj_shift_sens_slider_portrait)
   Monitor2AutoFocusSlider mAfSubjShiftSensSlider;
   @BindView(R.id.monitor2_iris_setting_view_portrait)
   Monitor2IrisSettingView mIrisSettingView;
   @BindView(R.id.monitor2_focus_status_portrait)
   TextView mFocusStatusView;

   public Monitor2IrisFocusControlPortraitLayout(Context context) {
      super(context);
   }

   public Monitor2IrisFocusControlPortraitLayout(Context context, AttributeSet set) {
      super(context, set);
   }

   public Monitor2IrisFocusControlPortraitLayout(Context context, AttributeSet set, int defStyle) {
      super(context, set, defStyle);
   }

   /**
    * Maps the two autofocus groups to their sliders and returns null for any other group. For that
    * reason setItemOptions and setItemValue must only be called with AF_SUBJ_SHIFT_SENS or
    * AF_TRANSITION_SPEED.
    */
   private Monitor2AutoFocusSlider getSlider(ParameterGroup group) {
      switch(group) {
      case AF_SUBJ_SHIFT_SENS:
         return this.mAfSubjShiftSensSlider;
      case AF_TRANSITION_SPEED:
         return this.mAfTransitionSpeedSlider;
      default:
         return null;
      }
   }

   /**
    * Each button's tag is the ParameterGroup set in onFinishInflate. A tag not listed here keeps
    * its current visibility in both modes.
    */
   private void setViewVisibilities(int irisVisibility, int focusVisibility) {
      for (Monitor2IrisFocusControlButtonView view : this.mButtonList) {
         switch(view.getTag()) {
         case FOCUS_MODE:
         case TOUCH_FUNCTION:
         case FOCUS_AREA:
         case FACE_EYE_AF:
         case AF_ASSIST:
            view.setVisibility(focusVisibility);
            break;
         case ND_MODE:
         case AUTO_ND:
         case ND:
         case AUTO_IRIS:
            view.setVisibility(irisVisibility);
            break;
         default:
            break;
         }
      }

      // The non-button views follow the same split. The iris setting view goes with the iris side,
      // while the focus status text, the tracking cancel button and both sliders go with the focus
      // side.
      this.mIrisSettingView.setVisibility(irisVisibility);
      this.mFocusStatusView.setVisibility(focusVisibility);
      this.mTrackingCancelButton.setVisibility(focusVisibility);
      this.mAfTransitionSpeedSlider.setVisibility(focusVisibility);
      this.mAfSubjShiftSensSlider.setVisibility(focusVisibility);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // Binding must come before the calls below, because they read fields that stay null until
      // ButterKnife fills them. The same call also installs the @OnClick and @OnCheckedChanged
      // handlers.
      ButterKnife.bind(this);
      this.initButtons(this.mButtonList);
      this.bindSettingView(this.mIrisSettingView);
      // Show the label one word per line
      this.mTrackingCancelButton.setText(this.getResources().getString(R.string.tracking_cancel).replaceAll(" ", "\n"));
      // Each slider is registered with the base class under its own ParameterGroup, the same
      // pairing that getSlider resolves later.
      this.bindSlider(ParameterGroup.AF_TRANSITION_SPEED, this.mAfTransitionSpeedSlider);
      this.bindSlider(ParameterGroup.AF_SUBJ_SHIFT_SENS, this.mAfSubjShiftSensSlider);
   }

   @Override
   public void resetLayout() {
      // Disables every interactive control, including all nine buttons, but changes neither
      // visibility nor the focus status text. Each control can be re-enabled through
      // setItemChecked, setRecButtonEnabled or setRecLockButtonEnabled.
      for (Monitor2IrisFocusControlButtonView view : this.mButtonList) {
         view.setEnabled(false);
      }
      this.mRecButton.setEnabled(false);
      this.mRecLockButton.setEnabled(false);
      this.mTrackingCancelButton.setEnabled(false);
      this.mIrisSettingView.setEnabled(false);
      this.mAfTransitionSpeedSlider.setEnabled(false);
      this.mAfSubjShiftSensSlider.setEnabled(false);
   }

   @OnCheckedChanged(2131166006)
   public void onCheckedChangedRecLockButton(CompoundButton button, boolean checked) {
      // The switch's new checked state goes to the base layout's onLockChanged. setRecordingState
      // calls setChecked, so a change made from code also arrives here whenever the state actually
      // flips.
      this.onLockChanged(checked);
   }

   @OnClick(2131165714)
   public void onClickRecButton(View view) {
      // Delegates to the base class's no-argument onClickRecButton. The View parameter is not
      // used.
      this.onClickRecButton();
   }

   @OnClick(2131166056)
   public void onClickTrackingCancelButton(View view) {
      // Pressing tracking cancel calls the base class's onControlHidden.
      this.onControlHidden();
   }

   @Override
   public void setControlViewVisibility(boolean focusVisible) {
      // The values are View.INVISIBLE (4) and View.VISIBLE (0), so hidden controls keep their
      // space in the layout. Example: focusVisible true calls setViewVisibilities(4, 0), which
      // hides the iris and ND controls and shows the focus buttons, status text, tracking cancel
      // button and sliders.
      if (focusVisible) {
         this.setViewVisibilities(4, 0);
      } else {
         this.setViewVisibilities(0, 4);
      }
   }

   @Override
   public void setFocusStatusViewText(String text) {
      this.mFocusStatusView.setText(text);
   }

   @Override
   public void setIrisText(String text) {
      this.mIrisSettingView.setIrisTextView(text);
   }

   @Override
   public void setItemChecked(ParameterGroup group, boolean enabled) {
      boolean canEnable;
      // A control is enabled only if the caller asks for it and the MONITOR_LOCK preference is
      // off, with an unset preference counting as off. Example: enabled true with MONITOR_LOCK
      // stored as true gives canEnable false.
      if (enabled && !PreferenceStore.get(Key.MONITOR_LOCK, false)) {
         canEnable = true;
      } else {
         canEnable = false;
      }

      switch(group) {
      case AF_SUBJ_SHIFT_SENS:
         this.mAfSubjShiftSensSlider.setEnabled(canEnable);
         break;
      case AF_TRANSITION_SPEED:
         this.mAfTransitionSpeedSlider.setEnabled(canEnable);
         break;
      case IRIS:
         this.mIrisSettingView.setEnabled(canEnable);
         break;
      case TRACKING_CANCEL:
         this.mTrackingCancelButton.setEnabled(canEnable);
         break;
      default:
         // Any other group indexes mButtonList by its ordinal, so that ordinal must be below the
         // list size of nine.
         this.mButtonList.get(group.ordinal()).setEnabled(canEnable);
      }

   }

   @Override
   public void setItemOptions(ParameterGroup group, List<Integer> values) {
      this.getSlider(group).setValues(values);
   }

   @Override
   public void setItemEnabled(ParameterGroup group, boolean selected) {
      // Only groups whose ordinal is under the list size, nine here, change a button's selected
      // state. Larger ordinals are ignored.
      if (group.ordinal() < this.mButtonList.size()) {
         this.mButtonList.get(group.ordinal()).setSelected(selected);
      }
   }

   @Override
   public void setItemText(ParameterGroup group, String text) {
      // The group's ordinal picks the button, as in setItemChecked, and must lie within the nine
      // entries.
      this.mButtonList.get(group.ordinal()).setIrisFocusButtonText(text);
   }

   @Override
   public void setItemTextWithValue(ParameterGroup group, String text, int drawableId) {
      Drawable drawable;
      // A drawableId of 0 means no icon, so setButtonContent receives null instead of a resource
      // lookup for id 0.
      if (drawableId == 0) {
         drawable = null;
      } else {
         drawable = this.getContext().getDrawable(drawableId);
      }

      this.mButtonList.get(group.ordinal()).setButtonContent(drawable, text);
   }

   @Override
   public void setItemValue(ParameterGroup group, int value) {
      this.getSlider(group).setAutoFocusSlider(value);
   }

   @Override
   public void setRecButtonEnabled(boolean enabled) {
      this.mRecButton.setEnabled(enabled);
   }

   @Override
   public void setRecLockButtonEnabled(boolean enabled) {
      this.mRecLockButton.setEnabled(enabled);
   }

   @Override
   public void setRecordingState(boolean checked) {
      this.mRecLockButton.setChecked(checked);
   }

   @Override
   public void setStatusFlags(boolean selected, boolean available, boolean locked) {
      // The selected state always mirrors the flag, but the button is enabled only when it is
      // available and not locked. Example: available true with locked true gives enabled false.
      this.mRecButton.setSelected(selected);
      ImageView recButton = this.mRecButton;
      boolean isAvailable = false;
      if (available) {
         isAvailable = true;
      }

      boolean enabled;
      if (!locked && isAvailable) {
         enabled = true;
      } else {
         enabled = false;
      }

      recButton.setEnabled(enabled);
   }
}
