/*
 * Fills the controller's list field from the source view by resource id and clears it again on
 * unbind. The lookup throws if the view is missing or is not a Monitor2ListUILayout.
 */
package com.draratro.promobile.ctbm.monitor2.ui.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ListUILayout;

public class AdvancedFocusListController_ViewBinding implements Unbinder {
    private AdvancedFocusListController target;

    public AdvancedFocusListController_ViewBinding(AdvancedFocusListController target, View source) {
        this.target = target;
        target.mListUiLayout = Utils.findRequiredViewAsType(source, R.id.list_view_flipper, "field 'mListUiLayout'", Monitor2ListUILayout.class);
    }

    @Override
    public void unbind() {
        AdvancedFocusListController target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mListUiLayout = null;
    }
}
