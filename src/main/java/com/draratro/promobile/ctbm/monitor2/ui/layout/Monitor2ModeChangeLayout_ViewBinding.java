/*
 * Binds Monitor2ModeChangeLayout's fields to views found by id in source, failing when a required
 * view is missing or has the wrong type. It also routes seek bar touches to onTouchSeekBar and
 * reads the two button margins as pixel sizes. unbind undoes this once: it clears the fields and
 * detaches the touch listener, and it throws IllegalStateException if called again.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2ModeChangeLayout_ViewBinding implements Unbinder {
  private Monitor2ModeChangeLayout target;

  /**
   * Kept so that unbind can remove the touch listener after the target's mSeekBar field has been
   * cleared.
   */
  private View seekBarView;

  @SuppressLint("ClickableViewAccessibility")
  public Monitor2ModeChangeLayout_ViewBinding(Monitor2ModeChangeLayout target, View source) {
    this.target = target;

    target.mModeLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_mode_change_value_layout, "field 'mModeLayout'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the touch handler, so a missing seek bar fails with a
    // message naming both.
    view = Utils.findRequiredView(source, R.id.monitor2_mode_change_seek_bar, "field 'mSeekBar' and method 'onTouchSeekBar'");
    target.mSeekBar = Utils.castView(view, R.id.monitor2_mode_change_seek_bar, "field 'mSeekBar'", SeekBar.class);
    seekBarView = view;
    // The listener returns whatever onTouchSeekBar returns; that method returns false, so the seek
    // bar still receives every touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouchSeekBar(event);
      }
    });
    target.mImageButton = Utils.findRequiredViewAsType(source, R.id.monitor2_mode_change_image_button, "field 'mImageButton'", ImageView.class);
    target.mDisableView = Utils.findRequiredView(source, R.id.monitor2_mode_change_image_button_disable, "field 'mDisableView'");
    // The margins come from the source view's resources and are converted to whole pixels before
    // they are stored on the target.
    Resources res = source.getContext().getResources();
    target.mMarginLandscape = res.getDimensionPixelSize(R.dimen.monitor2_mode_change_button_margin_start);
    target.mMarginPortrait = res.getDimensionPixelSize(R.dimen.monitor2_mode_change_button_margin_start_portrait);
  }

  @Override
  public void unbind() {
    Monitor2ModeChangeLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModeLayout = null;
    target.mSeekBar = null;
    target.mImageButton = null;
    target.mDisableView = null;

    // Removing the listener stops the seek bar from keeping a reference to the target, which the
    // anonymous listener holds, after unbinding.
    seekBarView.setOnTouchListener(null);
    seekBarView = null;
  }
}
