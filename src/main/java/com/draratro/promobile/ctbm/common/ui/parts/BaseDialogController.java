package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.view.ViewGroup;

import app.ui.function.BaseFunctionFragment;
import app.ui.menu.ClipMenu;

import butterknife.ButterKnife;

/**
 * Base of the submenus shown as a dialog. attach binds the subclass's views (its _ViewBinding)
 * from the submenu container; a tap outside the dialog's own layout closes the submenu.
 */
public abstract class BaseDialogController implements BaseFunctionFragment.MenuCallback {

    @Override
    public void attach(Context context, ViewGroup container, ClipMenu creator) {
        ButterKnife.bind(this, container);
    }

    /**
     * Taps inside the dialog's layout are consumed there, so they do not reach the submenu
     * container, whose tap closes the submenu.
     */
    protected final void setDialogLayout(ViewGroup layout) {
        layout.setClickable(true);
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    @Override
    public void onDismiss() {
    }
}
