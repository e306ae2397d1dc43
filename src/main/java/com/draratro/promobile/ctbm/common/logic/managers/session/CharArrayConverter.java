package com.draratro.promobile.ctbm.common.logic.managers.session;

import androidx.core.util.Preconditions;

import java.util.Collection;

/**
 * The Class CharArrayConverter.
 */
public class CharArrayConverter {

    /**
     * Converts character collection to primitive character array.
     *
     * @param collection collection
     * @return character array
     */
    public static char[] toCharArray(final Collection<Character> collection) {
        // Works on a snapshot of the collection. An empty collection gives an empty array.
        Object[] array = collection.toArray();
        char[] charArray = new char[array.length];

        for (int i=0; i<charArray.length; i++) {
            Preconditions.checkNotNull(array[i]);
            // The cast unboxes each element. Unboxing a null element throws NullPointerException.
            charArray[i] = (Character) array[i];
        }

        return charArray;
    }
}
