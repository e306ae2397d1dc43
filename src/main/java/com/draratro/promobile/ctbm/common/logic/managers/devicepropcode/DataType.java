package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

/**
 * The object format code, the 16-bit format of an object (ObjectInfo, GetObjectPropsSupported).
 */
public enum DataType {
    UNDEFINED(0x3000),
    ASSOCIATION(0x3001),
    EXIF_JPEG(0x3801),
    RAW(0xB101),
    MP4(0xB982),
    ;

    private final int code;

    DataType(int code) {
        this.code = code;
    }

    /** @return the code */
    public int getCode() {
        return code;
    }

    /** @param code the value
     *  @return the format that has the code or UNDEFINED
     */
    public static DataType fromCode(int code) {
        for (DataType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
