/*
 * List of numeric strings used as a stepping table. lookup finds the slot a number falls into and
 * moves delta slots from it, clamped to the table's ends; it expects the entries in ascending
 * numeric order. setAll and lookup are synchronized on the table.
 */
package com.draratro.promobile.ctbm.common.logic.managers.remote;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.ArrayList;

public class ValueTable extends ArrayList<String> {

    private static final Logger log = LoggerFactory.getLogger(ValueTable.class);

    public ValueTable(final String[] values) {
        setAll(values);
    }

    public synchronized void setAll(final String[] values) {
        clear();
        for (final String s : values) {
            add(s);
        }
    }

    // Finds the entry whose range contains the value, then returns the entry
    // shifted by delta, clamped to the bounds of the table.
    public synchronized String lookup(final String text, final int delta) {
        String result;
        try {
            final float value = Float.valueOf(text);
            int i = 0;
            for (i = 0; i < size(); i++) {
                // Any value below the second entry maps to index 0, including values under the
                // first entry.
                if ((i == 0) && (value < valueAt(1))) {
                    i = 0;
                    break;
                }
                // A middle entry owns the half-open range from its own value up to the next
                // entry's value.
                if ((i > 0) && (i < (size() - 1)))
                    if ((valueAt(i) <= value) && (value < valueAt(i + 1))) {
                        break;
                    }
                // Reaching the last index selects it, which covers values at or above the last
                // entry.
                if (i == (size() - 1)) {
                    i = size() - 1;
                    break;
                }
            }
            i = i + delta;
            // For {1.0, 2.0, 4.0, 8.0} and text "3.0", the search stops at index 1 because 2.0 <=
            // 3.0 < 4.0. A delta of 1 then gives "4.0", -5 clamps to "1.0", and 9 clamps to "8.0".
            result = i < 0 ? get(0) : size() <= i ? get(size() - 1) : get(i);
        } catch (final Exception e) {
            log.info(e.getMessage(), e);
            result = "0.0";
        }
        return result;
    }

    /**
     * Returns the first exact string match, or 0 when nothing matches, which looks the same as a
     * match at index 0. text must be non-null when the table has entries.
     */
    public int findIndex(final String text) {
        int result = 0;
        for (int i = 0; i < size(); i++) {
            if (text.equals(get(i))) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Any index outside the list, or an entry that does not parse, yields 0F.
     */
    private float valueAt(final int index) {
        float result = 0F;
        if ((0 <= index) && (index <= size())) {
            try {
                result = Float.valueOf(get(index));
            } catch (final Exception e) {
                log.info(e.getMessage(), e);
            }
        }
        return result;
    }
}
