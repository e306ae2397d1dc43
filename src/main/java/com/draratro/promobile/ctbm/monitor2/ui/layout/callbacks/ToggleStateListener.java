package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface ToggleStateListener {
    void setShutterUpdate(boolean selected);

    /**
     * Same signature as TouchableListener.setGamutGammaUpdate, so a class implementing both
     * satisfies both with one method.
     */
    void setGamutGammaUpdate(boolean selected);

    void setGainUpdate(boolean selected);

    void setFocusUpdate(boolean selected);

    void setNdUpdate(boolean selected);

    void setZoomUpdate(boolean selected);

    void setIrisUpdate(boolean selected);

    void setWbUpdate(boolean selected);

    void toggleRecording();
}
