package com.draratro.promobile.ctbm.common.ui.parts.cliplist;

import android.content.Context;

import app.clip.Clip.VideoClipType;

import b.f.h.d_2;

import com.draratro.promobile.ctbm.common.ui.parts.devicetab.DeviceTabSelectionListener;

public abstract class TabSelectionHandler implements DeviceTabSelectionListener {

    private final Context context;

    public TabSelectionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSelectionChanged(String category, String selection) {
        d_2<String, VideoClipType> tab = ClipTabs.parseTab(context, category, selection);
        onTabSelected(tab.a, tab.b_4);
    }

    protected abstract void onTabSelected(String slot, VideoClipType clipType);
}
