/*
 * Wires the portrait playback button row to its layout: each of seven buttons is looked up in the
 * inflated view, given a debounced click listener that forwards to the layout's onClick, and kept
 * in a field so unbind can detach it. The same seven buttons, and seven matching disabled-state
 * views, are also handed to the layout as two lists. unbind reverses this once: it clears both
 * lists, removes every listener and drops all references.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.portrait;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2PlayBackPortraitLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * released.
   */
  private Monitor2PlayBackPortraitLayout target;

  /**
   * The seven view fields exist only so unbind can reach each button again and remove the listener
   * installed on it.
   */
  private View stepBackView;

  private View playPauseView;

  private View stepNextView;

  private View prevView;

  private View stopView;

  private View nextView;

  private View recReviewView;

  public Monitor2PlayBackPortraitLayout_ViewBinding(Monitor2PlayBackPortraitLayout target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent from source, with "method
    // 'onClick'" in the message, so a layout missing any of the seven buttons fails here rather
    // than at the first tap.
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_step_back_portrait_button, "method 'onClick'");
    stepBackView = view;
    // The debounced listener ignores a click that arrives before an earlier debounced click has
    // been re-enabled, so a rapid double tap reaches onClick once; all seven buttons share the
    // same onClick, which can tell them apart only by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_play_pause_portrait_button, "method 'onClick'");
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_step_next_portrait_button, "method 'onClick'");
    stepNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_prev_portrait_button, "method 'onClick'");
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_stop_portrait_button, "method 'onClick'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_next_portrait_button, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_rec_review_portrait_button, "method 'onClick'");
    recReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The buttons are looked up a second time for this list; since findRequiredView either returns
    // a view or throws, listFilteringNull keeps all seven, in the order step back, play/pause,
    // step next, prev, stop, next, rec review.
    target.mViewList = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_back_portrait_button, "field 'mViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_play_pause_portrait_button, "field 'mViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_next_portrait_button, "field 'mViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_prev_portrait_button, "field 'mViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_stop_portrait_button, "field 'mViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_next_portrait_button, "field 'mViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_rec_review_portrait_button, "field 'mViewList'"));
    // Built in the same order as mViewList, so position 0 of each list names the step back
    // control, position 6 the rec review control, and so on.
    target.mDisableViewList = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_back_disable_portrait, "field 'mDisableViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_play_pause_disable_portrait, "field 'mDisableViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_next_disable_portrait, "field 'mDisableViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_prev_disable_portrait, "field 'mDisableViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_stop_disable_portrait, "field 'mDisableViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_next_disable_portrait, "field 'mDisableViewList'"), 
        Utils.findRequiredView(source, R.id.monitor2_play_back_rec_review_disable_portrait, "field 'mDisableViewList'"));
  }

  @Override
  public void unbind() {
    Monitor2PlayBackPortraitLayout target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewList = null;
    target.mDisableViewList = null;

    // Removing each listener drops the anonymous listener, which holds the layout captured from
    // the constructor, so the views no longer reference the layout through it.
    stepBackView.setOnClickListener(null);
    stepBackView = null;
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    stepNextView.setOnClickListener(null);
    stepNextView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    recReviewView.setOnClickListener(null);
    recReviewView = null;
  }
}
