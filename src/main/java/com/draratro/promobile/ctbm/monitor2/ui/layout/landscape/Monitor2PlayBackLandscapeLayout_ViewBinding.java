/*
 * Connects seven playback controls of a Monitor2PlayBackLandscapeLayout to its onClick method and
 * fills its two view lists, then undoes both on unbind. The constructor looks up each control by
 * id in source, keeps it in a field and gives it a listener that forwards the clicked view to
 * target.onClick. It then collects the same seven controls into mViewList and their seven
 * "_disable" counterparts into mDisableViewList, both in the order step back, play/pause, step
 * next, prev, stop, next, rec review. unbind may run only once per binding.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2PlayBackLandscapeLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here is how a second unbind is
   * detected.
   */
  private Monitor2PlayBackLandscapeLayout target;

  /**
   * These seven fields exist only so unbind can reach each control again to detach its click
   * listener.
   */
  private View viewStepBack;

  private View viewPlayPause;

  private View viewStepNext;

  private View viewPrev;

  private View viewStop;

  private View viewNext;

  private View viewRecReview;

  /**
   * Every lookup uses findRequiredView, which throws instead of returning null when source has no
   * view with that id, so a layout lacking any control fails here.
   */
  public Monitor2PlayBackLandscapeLayout_ViewBinding(final Monitor2PlayBackLandscapeLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_step_back, "method 'onClick'");
    viewStepBack = view;
    // The debouncing listener drops rapid repeat clicks, so target.onClick receives at most one of
    // a burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_play_pause, "method 'onClick'");
    viewPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_step_next, "method 'onClick'");
    viewStepNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_prev, "method 'onClick'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_stop, "method 'onClick'");
    viewStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_next, "method 'onClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.monitor2_play_back_rec_review, "method 'onClick'");
    viewRecReview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // Because findRequiredView never yields null, the null filtering removes nothing and the list
    // always holds seven views, with index 0 for step back and index 6 for rec review.
    target.mViewList = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_back, "field 'mViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_play_pause, "field 'mViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_next, "field 'mViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_prev, "field 'mViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_stop, "field 'mViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_next, "field 'mViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_rec_review, "field 'mViewList'"));
    // Built in the same order as mViewList, so index i in both lists refers to the same control,
    // for example index 4 to stop and stop_disable.
    target.mDisableViewList = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_back_disable, "field 'mDisableViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_play_pause_disable, "field 'mDisableViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_step_next_disable, "field 'mDisableViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_prev_disable, "field 'mDisableViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_stop_disable, "field 'mDisableViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_next_disable, "field 'mDisableViewList'"),
        Utils.findRequiredView(source, R.id.monitor2_play_back_rec_review_disable, "field 'mDisableViewList'"));
  }

  /**
   * Clears the target reference first, so a second call throws IllegalStateException before
   * touching any view.
   */
  @Override
  public void unbind() {
    Monitor2PlayBackLandscapeLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewList = null;
    target.mDisableViewList = null;

    // Removing each listener drops the anonymous listener objects, which hold a reference to the
    // target layout.
    viewStepBack.setOnClickListener(null);
    viewStepBack = null;
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewStepNext.setOnClickListener(null);
    viewStepNext = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewStop.setOnClickListener(null);
    viewStop = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewRecReview.setOnClickListener(null);
    viewRecReview = null;
  }
}
