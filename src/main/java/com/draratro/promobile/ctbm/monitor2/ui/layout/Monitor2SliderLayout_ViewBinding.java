/*
 * Binds the right, left and ring sliders of a Monitor2SliderLayout from a source view, and clears
 * them on unbind.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2RingView;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2SliderParts;

/**
 * Monitor2SliderLayout_ViewBinding.
 */
public class Monitor2SliderLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here means unbind has already run.
     */
    private Monitor2SliderLayout target;

    /**
     * Constructor.
     *
     * @param target Target
     * @param source Source
     */
    public Monitor2SliderLayout_ViewBinding(Monitor2SliderLayout target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the expected class, so the
        // inflated layout must contain all three.
        target.mRightSlider = Utils.findRequiredViewAsType(source,
                R.id.monitor2_right_slider,
                "field 'mRightSlider'",
                Monitor2SliderParts.class);
        target.mLeftSlider = Utils.findRequiredViewAsType(source,
                R.id.monitor2_left_slider,
                "field 'mLeftSlider'",
                Monitor2SliderParts.class);
        target.mRingView = Utils.findRequiredViewAsType(source,
                R.id.monitor2_ring_slider,
                "field 'mRingView'",
                Monitor2RingView.class);
    }

    @Override
    public void unbind() {
        Monitor2SliderLayout target = this.target;
        if (target == null) {
            // Calling unbind twice throws instead of being ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the layout's slider fields are null, so its methods must not be called until
        // it is bound again.
        target.mRightSlider = null;
        target.mLeftSlider = null;
        target.mRingView = null;
    }
}
