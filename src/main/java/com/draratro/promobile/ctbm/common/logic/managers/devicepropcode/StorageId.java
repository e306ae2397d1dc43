package com.draratro.promobile.ctbm.common.logic.managers.devicepropcode;

import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;

import java.util.Arrays;

/**
 * An enum class represents storage id(s).
 */
public enum StorageId {
    /**
     * Undefined value.
     */
    UNDEFINED(0xFFFF, "Undefined"),

    /**
     * Media/Storage 1.
     */
    STORAGE_MEDIA_1(0x10001, "Storage Media 1"),

    /**
     * Media/Storage 2.
     */
    STORAGE_MEDIA_2(0x20001, "Storage Media 2"),

    /**
     * Virtual Media 1.
     */
    VIRTUAL_MEDIA_1(0xF10001, "Virtual Media 1");

    /**
     * StorageIdFactory.
     */
    public static final StorageIdFactory factory = new StorageIdFactory();

    private final int code;

    /**
     * Constructor.
     *
     * @param code numeric code.
     * @param name display name
     */
    private StorageId(int code, String name) {
        this.code = code;
    }

    /**
     * Returns numeric code.
     *
     * @return numeric code
     */
    public final int getCode() {
        return code;
    }

    /**
     * StorageIdFactory.
     */
    public static final class StorageIdFactory {
        /**
         * Private, so the static factory field is the only instance.
         */
        private StorageIdFactory() {
        }

        /**
         * Numeric value -> StorageId.
         *
         * @param code numeric code
         * @return StorageId
         */
        public StorageId fromCode(int code) {
            // Exact 32-bit comparison with no masking, unlike ObjectPropCode. 0xFFFF resolves to
            // UNDEFINED with no assertion, while an unlisted value such as 0x10002 is reported and
            // also mapped to UNDEFINED.
            for (StorageId value : StorageId.values()) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            String hex = String.format("0x%08X", Arrays.copyOf(new Object[]{code}, 1));
            Assertions.fail("Invalid StorageID: " + hex);
            return UNDEFINED;
        }
    }
}
