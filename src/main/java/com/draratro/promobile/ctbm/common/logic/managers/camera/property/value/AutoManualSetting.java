/*
 * Constants for the automatic or manual switch, each built with a camera code and a label, and
 * printed through toString as that label.
 */
package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

/**
 * 自動、マニュアル切り替えを示す定数。
 */
public enum AutoManualSetting {
    Undefined(0xFFFF, "Undefined"),
    Automatic(0x01, "Automatic"),
    Manual(0x02, "Manual");

    private final String label;

    private AutoManualSetting(int code, String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
