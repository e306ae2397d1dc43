package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import app.clip.Clip;

/**
 * Gets notification if a clip item in clip list is selected.
 */
public interface ClipSelectionListener {
    /**
     * Notification if a clip item is selected.
     * @param clip selected clip object
     */
    void onClipSelected(Clip clip);
}
