/*
 * Names object kinds by signed int codes. Each negative code is the 16-bit value in its trailing
 * comment read as a signed short; for example, 0xC001 - 0x10000 = -16383.
 */
package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

public enum ObjectKind {
    Undefined(0),
    Still(-16383), // 0xC001
    LiveView(-16382), // 0xC002
    PostView(-16381), // 0xC003
    CameraSettingFile(-16380), // 0xC004
    FtpSettingFile(-16379); // 0xC005

    private int code;

    ObjectKind(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
