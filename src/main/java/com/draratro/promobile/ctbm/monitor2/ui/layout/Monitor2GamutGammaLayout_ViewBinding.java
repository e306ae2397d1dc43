/*
 * Connects the three row fields of Monitor2GamutGammaLayout to their views by id and clears them
 * again. The constructor looks up each id in source and checks its type before assigning it.
 * unbind nulls the fields and may run only once.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

public class Monitor2GamutGammaLayout_ViewBinding implements Unbinder {
    private Monitor2GamutGammaLayout target;

    public Monitor2GamutGammaLayout_ViewBinding(Monitor2GamutGammaLayout target, View source) {
        this.target = target;

        // The quoted field name is used in the error ButterKnife raises when the id is missing or
        // the view has the wrong type.
        target.mGamut = Utils.findRequiredViewAsType(source, R.id.monitor2_gamut_gamma_gamut, "field 'mGamut'", AlsaceTitleValueView.class);
        target.mGamma = Utils.findRequiredViewAsType(source, R.id.monitor2_gamut_gamma_gamma, "field 'mGamma'", AlsaceTitleValueView.class);
        target.mMlut = Utils.findRequiredViewAsType(source, R.id.monitor2_gamut_gamma_mlut, "field 'mMlut'", AlsaceTitleValueView.class);
    }

    @Override
    public void unbind() {
        Monitor2GamutGammaLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any second unbind call hits the null check and
        // throws.
        this.target = null;

        target.mGamut = null;
        target.mGamma = null;
        target.mMlut = null;
    }
}
