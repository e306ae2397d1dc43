package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface TouchableListener {
    /**
     * Matches ToggleStateListener.setGamutGammaUpdate, so one method in a class implementing
     * both serves both.
     */
    void setGamutGammaUpdate(boolean selected);
}
