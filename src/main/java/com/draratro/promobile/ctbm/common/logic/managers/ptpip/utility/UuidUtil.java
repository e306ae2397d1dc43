package com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Converts a GUID between UUID and its 16 bytes, most significant half first.
 */
public class UuidUtil {

    public static byte[] toBytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    public static UUID fromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
