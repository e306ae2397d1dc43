package com.draratro.promobile.ctbm.common.ui.parts.devicetab;

/**
 * Types of icon for Device Tab.
 */
public enum DeviceTabIconType {
    /**
     * Each value needs a case in DeviceTabItem's icon lookup, or it gets no icon.
     */
    Camera,
    Local,
}
