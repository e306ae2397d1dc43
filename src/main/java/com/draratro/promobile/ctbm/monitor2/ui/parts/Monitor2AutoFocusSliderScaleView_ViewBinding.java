/*
 * ButterKnife binding for the scale label. The constructor finds the text view in the source view
 * and assigns it to the target's field; unbind clears the field and the target.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;

public class Monitor2AutoFocusSliderScaleView_ViewBinding implements Unbinder {

    private Monitor2AutoFocusSliderScaleView target;

    public Monitor2AutoFocusSliderScaleView_ViewBinding(Monitor2AutoFocusSliderScaleView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has a different type, so a
        // layout change fails at bind time.
        target.mAutoFocusScaleTextView = Utils.findRequiredViewAsType(source, R.id.monitor2_auto_focus_slider_scale_text_view, "field 'mAutoFocusScaleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        Monitor2AutoFocusSliderScaleView target = this.target;
        // A second unbind throws, because the target reference was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAutoFocusScaleTextView = null;
    }
}
