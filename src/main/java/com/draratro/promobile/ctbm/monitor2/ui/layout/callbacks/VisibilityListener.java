package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface VisibilityListener {
    void onEnter();

    void onExit();

    /**
     * setOpen and setDrawn match LayoutController's signatures, so an implementer of both shares
     * these bodies.
     */
    void setOpen(boolean open);

    void setDrawn(boolean drawn);
}
