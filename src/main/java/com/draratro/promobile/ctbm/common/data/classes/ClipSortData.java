/*
 * Holds a serializable sort setting: a target name plus an int condition. Lombok generates the
 * accessors, equals, toString and the two-argument constructor. The default is Order Created with
 * SORT_ASC.
 */
package com.draratro.promobile.ctbm.common.data.classes;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Clip sort data class.
 */
@Data
@AllArgsConstructor
public class ClipSortData implements Serializable {

    static final long serialVersionUID = 1L;

    private String mSortTarget;
    private int mSortCondition;

    /**
     * Get default instance
     *
     * @return {@link ClipSortData}.
     */
    public static ClipSortData getDefault() {
        return new ClipSortData(ClipSort.SORT_TARGET_ORDER_CREATED, ClipSort.SORT_ASC);
    }
}
