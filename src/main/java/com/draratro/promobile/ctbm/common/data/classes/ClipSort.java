/*
 * Sorts a caller's clip list in place by a chosen field. sort first orders the list by clip index
 * and then runs a second stable sort with this comparator on the target field, so clips with equal
 * keys stay in index order. For descending order the whole result is reversed, which also puts
 * those ties into descending index order.
 */
package com.draratro.promobile.ctbm.common.data.classes;

import app.clip.Clip;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Clip sort class
 */
public class ClipSort implements Comparator<Clip>, Serializable {

    static final long serialVersionUID = 1L;

    private final List<Clip> mClipList;
    private final String mSortTarget;
    private final boolean mSortAsc;

    public static final String SORT_TARGET_ORDER_CREATED = "Order Created";
    public static final String SORT_TARGET_NAME = "Name";
    public static final String SORT_TARGET_LENGTH = "Length";
    public static final String SORT_TARGET_CODEC = "Codec";

    public static final int SORT_ASC = 1;
    public static final int SORT_DSC = -1;

    /**
     * The list is held by reference and sort rearranges it in place. sortTarget should be one of
     * the SORT_TARGET constants; any other value falls back to index order.
     */
    public ClipSort(String sortTarget, boolean sortAsc,  List<Clip> clipList) {
        mSortTarget = sortTarget;
        mSortAsc = sortAsc;
        mClipList = clipList;
    }

    private int compareString(String s1, String s2) {
        int result;
        // Nulls order after any non-null string, e.g. (null, "A") gives 1, so clips with null
        // values end up last in ascending order.
        if (s1 == null && s2 == null) {
            result = 0;
        } else if (s1 == null) {
            result = 1;
        } else if (s2 == null) {
            result = -1;
        } else {
            result = s1.compareTo(s2);
        }
        return result;
    }

    private int compareDouble(double d1, double d2) {
        int result;
        if (d1 == d2) {
            result = 0;
        } else if (d1 > d2) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }


    public static void execute(String sortTarget, boolean sortAsc, List<Clip> clipList){
        ClipSort sorter = new ClipSort(sortTarget,sortAsc,clipList);
        sorter.sort();
    }

    public void sort() {
        Collections.sort(mClipList, new Comparator<Clip>() {
            @Override
            public int compare(Clip o1, Clip o2) {
                return  o1.getIndex() - o2.getIndex();
            }
        });
        Collections.sort(mClipList, this);

        // The list is reversed instead of using a reversed comparator, so nulls, which sort last,
        // come first in descending order.
        if (!mSortAsc) {
            Collections.reverse(mClipList);
        }
    }


    @Override
    public int compare(Clip o1, Clip o2) {
        if (SORT_TARGET_NAME.equals(mSortTarget)) {
            return compareString(o1.getName(), o2.getName());
         } else if (SORT_TARGET_LENGTH.equals(mSortTarget)) {
            return compareDouble(o1.getLength(), o2.getLength());
         } else if (SORT_TARGET_CODEC.equals(mSortTarget)) {
            return compareString(o1.getDisplayName(), o2.getDisplayName());
         } else if (SORT_TARGET_ORDER_CREATED.equals(mSortTarget)) {
            // Creation dates are compared as strings, character by character, not as parsed dates.
            return compareString(o1.getDateCreated(), o2.getDateCreated());
         } else {
            return o1.getIndex() - o2.getIndex();
         }
     }
}
