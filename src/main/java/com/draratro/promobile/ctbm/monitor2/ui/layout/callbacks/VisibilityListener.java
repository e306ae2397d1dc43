/*
 * Four callbacks: enter and exit events, plus open and drawn flags.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface VisibilityListener {
    void onEnter();

    void onExit();

    void setOpen(boolean open);

    void setDrawn(boolean drawn);
}
