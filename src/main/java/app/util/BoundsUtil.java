package app.util;

import android.util.Pair;

/**
 * 範囲の境界値を得るためのユーティリティクラスです。
 *
 */
public final class BoundsUtil {

    /**
     * 偶数の最小値・最大値に変換した値のPairを返します。
     *
     * @param value 入力値
     * @param enableBoundsValue 境界値の使用可否
     * @param base 境界値のベース
     * @return 不許可境界値、許可境界値のPair.
     */
    public static Pair<Integer, Integer> getEvenBounds(int value, boolean enableBoundsValue,
                                                       int base) {
        // 偶数の1番目は 0,2,4,... の値
        if (!enableBoundsValue && base % 2 == 1) {
            // 境界値が許可されていない場合で、境界値がベースが奇数の場合
            base--;
        }
        // Example: base 5 with enableBoundsValue false becomes 4. value 3 then gives (4, 5), and
        // value 8 gives (4, 8). A negative odd base is not adjusted, because its remainder is -1.
        int maxValue = value;
        if (value <= base) {
            // 最大値を境界値＋１にします。
            maxValue = base + 1;
        }
        return Pair.create(base, maxValue);
    }

    /**
     * 奇数の最小値・最大値に変換した値のPairを返します。
     *
     * @param value 入力値
     * @param enableBoundsValue 境界値使用可否
     * @param base 境界値のベース
     * @return 不許可境界値、許可境界値のPair.
     */
    public static Pair<Integer, Integer> getOddBounds(int value, boolean enableBoundsValue,
                                                      int base) {
        // 奇数の1番目は 1,3,5,... の値
        if (!enableBoundsValue && base % 2 == 0) {
            // 境界値が許可されていない場合で、境界値がベースが偶数の場合
            base++;
        }
        // Example: base 4 with enableBoundsValue false becomes 5. value 7 then gives (4, 5), and
        // value 2 gives (2, 5).
        int minValue = value;
        if (base <= value) {
            // 最小値を境界値-１にします。
            minValue = base - 1;
        }
        return Pair.create(minValue, base);
    }
}
