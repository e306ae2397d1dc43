package com.draratro.promobile.ctbm.common.data.classes;

/**
 * NetworkInterfaceStatus.
 */
public enum NetworkInterfaceStatus {
    /**
     * Wi-Fi.
     */
    WIFI,
    /**
     * Wi-Fi tethering.
     */
    WIFI_TETHERING,
    /**
     * USB tethering.
     */
    USB_TETHERING,
    /**
     * Ethernet.
     */
    ETHERNET,
    /**
     * None.
     */
    NONE
}
