/*
 * Binds Monitor2SliderCurrentPopUpView's speech-bubble image and value text to children of the
 * source view by id, and clears both fields again in unbind. A second unbind on the same binding
 * throws IllegalStateException.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2SliderCurrentPopUpView_ViewBinding implements Unbinder {
  private Monitor2SliderCurrentPopUpView target;

  public Monitor2SliderCurrentPopUpView_ViewBinding(Monitor2SliderCurrentPopUpView target,
      View source) {
    this.target = target;

    // Throws if either id is missing from the source view or refers to a view of another type.
    target.mPopupImageView = Utils.findRequiredViewAsType(source, R.id.monitor2_slider_speech_bubble, "field 'mPopupImageView'", ImageView.class);
    target.mCurrentValueTextView = Utils.findRequiredViewAsType(source, R.id.monitor2_slider_current_value_pop_up_text_view, "field 'mCurrentValueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    Monitor2SliderCurrentPopUpView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind hits the check above.
    this.target = null;

    target.mPopupImageView = null;
    target.mCurrentValueTextView = null;
  }
}
