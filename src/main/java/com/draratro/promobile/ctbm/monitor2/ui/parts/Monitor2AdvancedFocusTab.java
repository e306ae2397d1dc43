package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.params.FocusKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of the Monitor2 advanced focus layouts: one tab a FocusKind, in the order added. The
 * first tab added starts selected; a tap selects a tab and tells the callback.
 */
public class Monitor2AdvancedFocusTab extends LinearLayout {

    /** Told after the user selects a tab. */
    public interface TabCallback {
        void onTabSelected();
    }

    private final List<FocusKind> kinds = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private FocusKind current;
    private TabCallback callback;

    public Monitor2AdvancedFocusTab(Context context) {
        super(context);
    }

    public Monitor2AdvancedFocusTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2AdvancedFocusTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(TabCallback callback) {
        this.callback = callback;
    }

    public void addTab(final FocusKind kind, String label) {
        TextView tab = new TextView(getContext());
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        tab.setEnabled(isEnabled());
        tab.setOnClickListener(v -> {
            selectTab(kind);
            if (callback != null) {
                callback.onTabSelected();
            }
        });
        kinds.add(kind);
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (current == null) {
            selectTab(kind);
        }
    }

    /** Marks the tab of kind selected; a kind with no tab changes nothing. */
    public void selectTab(FocusKind kind) {
        int index = kinds.indexOf(kind);
        if (index < 0) {
            return;
        }
        current = kind;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
    }

    public FocusKind getCurrentTabType() {
        return current;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (TextView tab : tabs) {
            tab.setEnabled(enabled);
        }
    }
}
