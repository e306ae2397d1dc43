/*
 * Holds a set of storage IDs and parses one from a storage ID list reply. The reply is a 32-bit
 * count followed by that many 32-bit codes, each mapped through StorageId.factory.
 */
package com.draratro.promobile.ctbm.common.logic.managers.ptpobject;

import androidx.annotation.NonNull;

import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.StorageId;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Assertions;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.PtpLogger;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.LinkedList;

/**
 * ストレージID集合型。
 */
public final class StorageIdSet {

    private final EnumSet<StorageId> storageIds;

    /**
     * Keeps the given EnumSet itself rather than a copy, so later changes by the caller show
     * through toString.
     */
    public StorageIdSet(@NonNull final EnumSet<StorageId> storageIds) {
        this.storageIds = storageIds;
    }

    @Override
    public String toString() {
        return storageIds.toString();
    }

    public static final Factory FACTORY = new Factory();

    public static final class Factory {

        private Factory() {
        }

        public StorageIdSet parse(@NonNull final ByteBuffer buffer) {
            LinkedList<StorageId> storageIdList = new LinkedList<>();
            // Reads from the buffer's current position and advances it by 4 + 4 × size bytes; for
            // example, size 2 consumes 12 bytes. Duplicate codes collapse into one set entry.
            int size = buffer.getInt();
            PtpLogger.logValues(size);
            for (int position = 0; position < size; position++) {
                int code = buffer.getInt();
                StorageId storageID = StorageId.factory.fromCode(code);
                storageIdList.add(storageID);
            }
            final StorageIdSet result;
            // EnumSet.copyOf throws on an empty plain collection, so an empty list gets an
            // explicit empty set.
            if (storageIdList.isEmpty()) {
                Assertions.logMessage("Empty StorageIDs.");
                result = new StorageIdSet(EnumSet.noneOf(StorageId.class));
            } else {
                result = new StorageIdSet(EnumSet.copyOf(storageIdList));
            }
            return result;
        }
    }
}
