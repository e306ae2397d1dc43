/*
 * Callbacks keyed by AssignableButton: one adds an entry, and two pass a checked flag for that
 * button.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks;

import camera.monitor.status.AssignableButton;

public interface EntryStateListener {
    void updateEntryState(AssignableButton assignableButton, boolean checked);

    void addEntry(AssignableButton assignableButton);

    void setEntryState(AssignableButton assignableButton, boolean checked);
}
