/*
 * Turns device tab selections into clip requests: ClipTabs.parseTab maps each category and
 * sub-selection to a slot key and clip type, which go to the subclass's onTabSelected.
 */
package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;

import app.clip.Clip.VideoClipType;

import androidx.core.util.Pair;

import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTabSelectionListener;

public abstract class TabSelectionHandler implements DeviceTabSelectionListener {

    private final Context context;

    public TabSelectionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSelectionChanged(String category, String selection) {
        // An unknown category gives an empty slot and a null type.
        Pair<String, VideoClipType> tab = ClipTabs.parseTab(context, category, selection);
        onTabSelected(tab.first, tab.second);
    }

    protected abstract void onTabSelected(String slot, VideoClipType clipType);
}
