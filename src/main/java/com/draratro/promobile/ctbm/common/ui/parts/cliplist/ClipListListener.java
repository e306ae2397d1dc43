package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import app.clip.Clip;

/**
 * Listener to the {@link ClipListView}.
 */
public interface ClipListListener {
    /**
     * Called when a slot item is selected in the clip list.
     * @param clpSlotId id of the selected slot
     */
    void onSlotSelected(int clpSlotId);

    /**
     * Returns whether the specified clip can be selected.
     *
     * @param clip target clip
     * @return true - if clip is selectable, false otherwise
     */
    boolean isClipSelectable(Clip clip);

    /**
     * Notification if a clip is opened.
     * @param clip selected clip object
     */
    void onClipOpened(Clip clip);

    /**
     * Notification if a clip is chosen.
     * @param clip selected clip object
     */
    void onClipChosen(Clip clip);
}
