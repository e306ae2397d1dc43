/*
 * Portrait playback control bar. After inflation, ButterKnife fills two seven-entry view lists,
 * the playback buttons and their matching disabled-state views, and installs the click handler.
 * Clicks are turned into calls to the base layout's notify methods by view id. The disabled-state
 * views reach the base class through getDisableViewList, and setEnabled acts only on the buttons.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2PlayBackLayout;

import org.slf4j.LoggerFactory;

import java.util.List;

public class Monitor2PlayBackPortraitLayout extends Monitor2PlayBackLayout {
   /**
    * Both lists name the same seven controls in the same order, so index i in each list refers to
    * the same control.
    */
   @BindViews({R.id.monitor2_play_back_step_back_portrait_button, R.id.monitor2_play_back_play_pause_portrait_button,
         R.id.monitor2_play_back_step_next_portrait_button, R.id.monitor2_play_back_prev_portrait_button,
         R.id.monitor2_play_back_stop_portrait_button, R.id.monitor2_play_back_next_portrait_button,
         R.id.monitor2_play_back_rec_review_portrait_button})
   List<View> mViewList;
   @BindViews({R.id.monitor2_play_back_step_back_disable_portrait, R.id.monitor2_play_back_play_pause_disable_portrait,
         R.id.monitor2_play_back_step_next_disable_portrait, R.id.monitor2_play_back_prev_disable_portrait,
         R.id.monitor2_play_back_stop_disable_portrait, R.id.monitor2_play_back_next_disable_portrait,
         R.id.monitor2_play_back_rec_review_disable_portrait})
   List<View> mDisableViewList;

   static {
      LoggerFactory.getLogger(Monitor2PlayBackPortraitLayout.class);
   }

   public Monitor2PlayBackPortraitLayout(Context context) {
      super(context);
   }

   public Monitor2PlayBackPortraitLayout(Context context, AttributeSet set) {
      super(context, set);
   }

   public Monitor2PlayBackPortraitLayout(Context context, AttributeSet set, int defStyle) {
      super(context, set, defStyle);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // bind must run before getDisableViewList or setEnabled is used, because both lists stay
      // null until then.
      ButterKnife.bind(this);
   }

   @Override
   public List<View> getDisableViewList() {
      // Returns the list bound in onFinishInflate, which is null before inflation finishes.
      return this.mDisableViewList;
   }

   @OnClick({2131165960, 2131165945, 2131165965, 2131165950, 2131165970, 2131165940, 2131165955})
   public void onClick(View view) {
      // Dispatches on the clicked view's id to one of the base class's notify methods. An id
      // outside the seven cases reaches default and does nothing.
      switch(view.getId()) {
      case R.id.monitor2_play_back_next_portrait_button:
         this.notifyStop();
         break;
      case R.id.monitor2_play_back_play_pause_portrait_button:
         this.notifyRecReview();
         break;
      case R.id.monitor2_play_back_prev_portrait_button:
         this.notifyRewind();
         break;
      case R.id.monitor2_play_back_rec_review_portrait_button:
         this.notifyPlay();
         break;
      case R.id.monitor2_play_back_step_back_portrait_button:
         this.notifyPreviousFrame();
         break;
      case R.id.monitor2_play_back_step_next_portrait_button:
         this.notifyNextFrame();
         break;
      case R.id.monitor2_play_back_stop_portrait_button:
         this.notifyFastForward();
         break;
      default:
      }

   }

   @Override
   public void setEnabled(boolean enabled) {
      // Applies the flag to each of the seven buttons. The disabled-state views in
      // mDisableViewList are left as they are.
      for (View view : this.mViewList) {
         view.setEnabled(enabled);
      }

   }
}
