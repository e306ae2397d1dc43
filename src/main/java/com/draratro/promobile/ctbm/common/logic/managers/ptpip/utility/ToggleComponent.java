package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of components: activate and deactivate set the volatile active flag on a node and then,
 * recursively, on every node in its children list.
 */
public abstract class ToggleComponent {

    protected final List<ToggleComponent> children = new ArrayList<>();
    protected volatile boolean active;

    public void deactivate() {
        active = false;
        for (ToggleComponent child : children) {
            child.deactivate();
        }
    }

    public void activate() {
        active = true;
        for (ToggleComponent child : children) {
            child.activate();
        }
    }

}
