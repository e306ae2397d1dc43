package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import app.clip.Clip;

/**
 * Listener to the {@link ClipListView}.
 */
public interface ClipListListener {
    /**
     * Called when a clip that cannot be played is tapped in the clip list.
     * @param messageId string resource id of the reason the clip cannot be played
     */
    void onClipNotPlayable(int messageId);

    /**
     * Returns whether the specified clip can be selected.
     *
     * @param clip target clip
     * @return true - if clip is selectable, false otherwise
     */
    boolean isClipSelectable(Clip clip);

    /**
     * Notification if a clip's selected state is toggled.
     * @param clip selected clip object
     */
    void onClipSelectionChanged(Clip clip);

    /**
     * Notification if a clip is chosen.
     * @param clip selected clip object
     */
    void onClipChosen(Clip clip);
}
