package com.draratro.promobile.ctbm.common.logic.managers.session;

import androidx.core.util.Preconditions;

import java.util.Collection;

/**
 * The Class ByteArrayConverter.
 */
public class ByteArrayConverter {

    /**
     * Converts byte collection to primitive byte array.
     *
     * @param collection collection
     * @return byte array
     */
    public static byte[] toByteArray(final Collection<? extends Number> collection) {
        // Works on a snapshot of the collection. An empty collection gives an empty array.
        Object[] array = collection.toArray();
        byte[] byteArray = new byte[array.length];

        for (int i=0; i<byteArray.length; i++) {
            Preconditions.checkNotNull(array[i]);
            // byteValue keeps only the low 8 bits: 300 becomes 44, and 255 becomes -1.
            byteArray[i] = ((Number) array[i]).byteValue();
        }

        return byteArray;
    }
}
