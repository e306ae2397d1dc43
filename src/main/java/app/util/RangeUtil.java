/*
 * Builds the inclusive list from, from+step, and so on up to to; e.g. range(1, 7, 3) gives [1, 4,
 * 7], and a step of zero or less gives an empty list.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class RangeUtil {
    public static List<Integer> range(int from, int to, int step) {
        final List<Integer> list = new ArrayList<>();
        if (step > 0) {
            for (int i = from; i <= to; i = i + step) {
                list.add(i);
            }
        }
        return list;
    }
}
