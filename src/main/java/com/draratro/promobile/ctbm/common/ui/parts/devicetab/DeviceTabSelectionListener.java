package com.draratro.promobile.ctbm.common.ui.parts.devicetab;

/**
 * Callback for notifying selection changes.
 */
public interface DeviceTabSelectionListener {
    /**
     * This method is called when device or slot is selected.
     * @param deviceName selected device name
     * @param selectedSlotName selected slot name
     */
    public void onSelectionChanged(String deviceName, String selectedSlotName);
}
