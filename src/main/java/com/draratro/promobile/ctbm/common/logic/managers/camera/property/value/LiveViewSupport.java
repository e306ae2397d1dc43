package com.draratro.promobile.ctbm.common.logic.managers.camera.property.value;

import java.util.LinkedHashMap;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.ValueFormatter;

/**
 * The LiveView supporting mode.
 *
 */
public enum LiveViewSupport {
    /**
     * This state is undefined.
     */
    Undefined(0xFFFF, "Undefined"),
    /**
     * LiveView supported, but it is disabled.
     */
    LiveViewSupportButDisableJustNow(0x0000, "LiveView Support but Disable just now"),
    /**
     * LiveView supported and it is enabled.
     */
    LiveViewSupportAndEnable(0x0001, "LiveView Support and Enable"),
    /**
     * LiveView is not supported.
     */
    LiveViewNotSupport(0x0002, "LiveView Not Support"),
    ;

    private final int code;
    private final String label;

    /**
     * Constructor.
     *
     * @param code
     *            code value
     * @param label
     *            mode label
     */
    private LiveViewSupport(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Gets the property code.
     * 
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the descriptive label, not the constant name.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Obtains LiveViewSupport from the value.
     * 
     * @param code
     *            value for LiveViewSupport
     * @return corresponding LiveViewSupport
     */
    public static LiveViewSupport fromCode(int code) {
        // Only the low byte is compared, so 0x0100 yields LiveViewSupportButDisableJustNow.
        // Undefined is returned only when no byte matches and Assertions.fail returns.
        for (LiveViewSupport item : LiveViewSupport.values()) {
            if (item.getCode() == (code & 0x00FF)) {
                return item;
            }
        }
        Assertions.fail("unknown value [" + ValueFormatter.toHex(code) + "]");
        return Undefined;
    }

    /**
     * Obtains LiveViewSupport from the status map.
     *
     * @param statusMap
     *            Map-like 'camera state'
     * @return LiveViewSupport
     */
    public static LiveViewSupport fromStatusMap(LinkedHashMap<DevicePropCode, DevicePropInfo> statusMap) {
        // The map must hold a LiveViewStatus entry. LinkedHashMap.get returns null for a missing
        // key, and the getCurrentValue call would then throw NullPointerException. The value is
        // narrowed to int before fromCode keeps its low byte.
        int valueNum = (int) statusMap.get(DevicePropCode.LiveViewStatus).getCurrentValue();
        return LiveViewSupport.fromCode(valueNum);
    }
}
