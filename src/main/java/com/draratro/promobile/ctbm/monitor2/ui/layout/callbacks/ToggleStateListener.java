package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

public interface ToggleStateListener {
    void setChecked(boolean checked);

    /**
     * Same signature as TouchableListener.setActive, so a class implementing both satisfies both
     * with one method.
     */
    void setActive(boolean active);

    void setInteractive(boolean enabled);

    void setFocusEnabled(boolean selected);

    void setHighlighted(boolean highlighted);

    void setExpanded(boolean expanded);

    void setMuted(boolean muted);

    void setLoading(boolean loading);

    void start();
}
