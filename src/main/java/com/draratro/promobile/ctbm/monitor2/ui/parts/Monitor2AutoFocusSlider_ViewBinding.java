/*
 * ButterKnife binding for the auto-focus slider. The constructor looks up the title, label
 * container, SeekBar and pop-up in the inflated source view and assigns them to the slider's
 * fields; unbind nulls all four.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2AutoFocusSlider_ViewBinding implements Unbinder {
    private Monitor2AutoFocusSlider target;

    public Monitor2AutoFocusSlider_ViewBinding(Monitor2AutoFocusSlider target, View source) {
        this.target = target;

        target.mAutoFocusTextView = Utils.findRequiredViewAsType(source, R.id.monitor2_auto_focus_slider_function_name, "field 'mAutoFocusTextView'", TextView.class);
        target.mSliderScaleViewLayout = Utils.findRequiredViewAsType(source, R.id.monitor2_auto_focus_slider_scale_view_layout, "field 'mSliderScaleViewLayout'", ConstraintLayout.class);
        // This is the SeekBar that the slider's listener and progress calls act on.
        target.mAutoFocusSlider = Utils.findRequiredViewAsType(source, R.id.monitor2_auto_focus_slider, "field 'mAutoFocusSlider'", SeekBar.class);
        // The pop-up must have the custom pop-up type; the slider's constraint code also reads its
        // ID.
        target.mSliderCurrentValuePopUpView = Utils.findRequiredViewAsType(source, R.id.monitor2_slider_current_popup_view, "field 'mSliderCurrentValuePopUpView'", Monitor2SliderCurrentPopUpView.class);
    }

    @Override
    public void unbind() {
        Monitor2AutoFocusSlider target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeated unbind fail at the check above.
        this.target = null;

        target.mAutoFocusTextView = null;
        target.mSliderScaleViewLayout = null;
        target.mAutoFocusSlider = null;
        target.mSliderCurrentValuePopUpView = null;
    }
}
