/*
 * Base submenu part that shows a Monitor2ListUILayout list across the full width of its parent,
 * centered, with height set by its content. attach sets up the bound list view: visible, fading
 * enabled, no scroll bar and a transparent background. getListUiLayout exposes that view so
 * callers can give it an adapter.
 */
package com.draratro.promobile.ctbm.monitor2.ui.controllers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.ui.menu.ClipMenu;

import com.draratro.promobile.ctbm.common.ui.parts.BasePart;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2ListUILayout;

public abstract class AdvancedFocusListController extends BasePart {
    @BindView(R.id.list_view_flipper)
    Monitor2ListUILayout mListUiLayout;

    @Override
    public void attach(Context src, ViewGroup parent, ClipMenu model) {
        super.attach(src, parent, model);
        mListUiLayout.setVisibility(View.VISIBLE);
        mListUiLayout.setFadingEnabled(true);
        mListUiLayout.setScrollBarEnabled(false);
        mListUiLayout.setListBackgroundColor(ContextCompat.getColor(src, R.color.prounifiedui_transparency));
        // The cast relies on the parent being a FrameLayout; layout params of another parent type
        // would throw ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mListUiLayout.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        mListUiLayout.setLayoutParams(lp);
    }

    public Monitor2ListUILayout getListUiLayout() {
        return mListUiLayout;
    }
}
